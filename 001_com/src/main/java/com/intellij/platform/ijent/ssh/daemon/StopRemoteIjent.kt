package com.intellij.platform.ijent.ssh.daemon

/**
 * Waits until the termination of the remote IJent has settled.
 */
internal suspend fun DaemonSshTransportSupervisor.Supervision.stopRemoteIjent(daemon: DaemonSshTransportSupervisor) {
  // Only waits; remoteTerminationSettled has to be completed elsewhere.
  daemon.remoteTerminationSettled.await()
}
