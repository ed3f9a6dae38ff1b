package com.intellij.platform.ijent.ssh.daemon

import kotlin.time.Duration

/**
 * Waits, without a time limit, until [fresh] is ready for [ijent]'s OS family.
 */
internal suspend fun DaemonSshTransportSupervisor.Supervision.waitForFreshTunnel(fresh: SshTunnel, ijent: SupervisedIjent) {
  // Duration.INFINITE sets no deadline, so this returns only once the tunnel is ready.
  fresh.waitUntilReady(Duration.INFINITE, ijent.osFamily)
}
