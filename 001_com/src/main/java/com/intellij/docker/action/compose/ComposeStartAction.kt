/*
 * Starts a compose service, offered only when the base class enables it and at least one of its
 * containers is not running.
 */
package com.intellij.docker.action.compose

import com.intellij.docker.runtimes.ComposeServiceRuntime
import com.intellij.docker.runtimes.isAnyContainerNotRunning
import com.intellij.remoteServer.util.ServerRuntimeException

// It doesn't ask for confirmation.
internal class ComposeStartAction : ComposeServiceActionBase(true) {
  @Throws(ServerRuntimeException::class)
  override suspend fun doActionPerformed(serviceRuntime: ComposeServiceRuntime) {
    // Failures surface as ServerRuntimeException, as the annotation declares.
    serviceRuntime.startService()
  }

  override fun isEnabled(serviceRuntime: ComposeServiceRuntime): Boolean {
    return super.isEnabled(serviceRuntime) && serviceRuntime.isAnyContainerNotRunning()
  }
}
