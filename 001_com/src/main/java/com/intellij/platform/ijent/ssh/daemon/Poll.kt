package com.intellij.platform.ijent.ssh.daemon

/**
 * Probes the liveness of [running]'s IJent over its tunnel and reports the result as a
 * [DaemonSshTransportSupervisor.Signal.Probed] for the poll's generation.
 */
internal suspend fun DaemonSshTransportSupervisor.Supervision.poll(
  signal: DaemonSshTransportSupervisor.Signal.Poll,
  running: DaemonSshTransportSupervisor.State.Running,
): DaemonSshTransportSupervisor.Signal = DaemonSshTransportSupervisor.Signal.Probed(
  signal.generation,
  running.ijent.probeLiveness(running.tunnel, DaemonSshTransportSupervisor.PROBE_TIMEOUT),
)
