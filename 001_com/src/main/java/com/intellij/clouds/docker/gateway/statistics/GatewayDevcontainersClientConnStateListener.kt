/*
 * When the application is about to close, on restart as well, logs the number of clients the
 * tracker reports, but only when that number is above zero.
 */
package com.intellij.clouds.docker.gateway.statistics

import com.intellij.clouds.docker.gateway.utils.ClientTracker
import com.intellij.ide.AppLifecycleListener

class GatewayDevcontainersClientConnStateListener : AppLifecycleListener {

  override fun appWillBeClosed(isRestart: Boolean) {
    val clientCount = ClientTracker.getInstance().getClientCount()
    if (clientCount > 0) {
      GatewayDevcontainersClientConnStateCollector.IDE_CLOSED_EVENT.log(clientCount)
    }
  }
}
