package com.intellij.platform.ijent.ssh.daemon

import com.intellij.platform.ijent.ssh.daemon.DaemonSshTransportSupervisor.State

/**
 * Closes the session. During setup the exit code is completed with 0 and a tunnel that was already opened is retired;
 * a running session has its attempt cancelled and its remote IJent stopped before the supervision finishes.
 */
internal suspend fun teardown(
  supervision: DaemonSshTransportSupervisor.Supervision,
  daemon: DaemonSshTransportSupervisor,
) {
  val state = supervision.state
  // Closing a finished session again does nothing.
  if (state == State.Finished) return
  if (state is State.SettingUp) {
    daemon.exitCode.complete(0)
    state.tunnel?.let {
      supervision.tunnels.retire(it, "the session was closed during its setup")
    }
    // Setup ends here without calling finish(), unlike the running path.
    return
  }
  if (state is State.Running) {
    // The attempt is cancelled first so no handover runs while the remote IJent stops.
    supervision.attempt?.cancel()
    supervision.stopRemoteIjent(daemon)
  }
  supervision.finish("the session was closed", 0)
}
