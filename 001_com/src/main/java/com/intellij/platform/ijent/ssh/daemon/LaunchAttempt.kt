package com.intellij.platform.ijent.ssh.daemon

/**
 * Attempts a handover of [running]'s IJent to [handle] and reports its result as a [DaemonSshTransportSupervisor.Signal.HandedOver]
 * for [generation].
 */
internal suspend fun DaemonSshTransportSupervisor.Supervision.launchAttempt(
  generation: Long,
  running: DaemonSshTransportSupervisor.State.Running,
  handle: String,
): DaemonSshTransportSupervisor.Signal = attemptHandover(running.ijent, handle)
  .let { handover -> DaemonSshTransportSupervisor.Signal.HandedOver(generation, handover) }
