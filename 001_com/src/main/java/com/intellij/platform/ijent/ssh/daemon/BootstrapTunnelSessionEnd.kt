package com.intellij.platform.ijent.ssh.daemon

import com.intellij.platform.ijent.IjentScope

/**
 * Logs the end of the IJent session running in [ijentProcessScope].
 */
private suspend fun DaemonSshTransportSupervisor.logBootstrapSessionEnd(ijentProcessScope: IjentScope) {
  // Bootstrap sessions share the general session-end logging path.
  logSessionEnd(ijentProcessScope)
}
