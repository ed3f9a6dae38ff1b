/*
 * Stops a compose service, offered only when the base class enables it and at least one of its
 * containers is running.
 */
package com.intellij.docker.action.compose

import com.intellij.docker.runtimes.ComposeServiceRuntime
import com.intellij.docker.runtimes.isAnyContainerRunning
import com.intellij.remoteServer.util.ServerRuntimeException

// It doesn't ask for confirmation.
internal class ComposeStopAction : ComposeServiceActionBase(true) {
  @Throws(ServerRuntimeException::class)
  override suspend fun doActionPerformed(serviceRuntime: ComposeServiceRuntime) {
    // Failures surface as ServerRuntimeException, as declared above.
    serviceRuntime.stopService()
  }

  override fun isEnabled(serviceRuntime: ComposeServiceRuntime): Boolean {
    return super.isEnabled(serviceRuntime) && serviceRuntime.isAnyContainerRunning()
  }
}
