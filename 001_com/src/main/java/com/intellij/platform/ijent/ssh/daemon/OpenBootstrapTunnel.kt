package com.intellij.platform.ijent.ssh.daemon

/**
 * Watches for restarts of the daemon.
 */
internal suspend fun DaemonSshTransportSupervisor.Supervision.openBootstrapTunnel() {
  // Suspends for as long as watchDaemonRestarts runs; nothing else happens here.
  watchDaemonRestarts()
}
