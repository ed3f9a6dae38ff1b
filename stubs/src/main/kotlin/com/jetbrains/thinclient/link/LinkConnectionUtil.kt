// Stand-in for the thin client's reading of connection failures and of its connection state.
package com.jetbrains.thinclient.link

import com.intellij.platform.frontend.split.link.ConnectionFlowManager
import com.intellij.platform.split.connection.comms.state.ConnectionStateKind
import java.net.ConnectException

object LinkConnectionUtil {
  /** Another client took the backend over; the stand-in backend, a plain socket, never says so. */
  fun isOtherControllerLaunched(e: Throwable): Boolean = e is OtherControllerLaunchedException

  fun isUnableToConnectError(e: Throwable): Boolean = e is ConnectException

  fun getConnectionState(): ConnectionStateKind = ConnectionFlowManager.instance.connectionState.value
}

class OtherControllerLaunchedException(message: String) : Exception(message)
