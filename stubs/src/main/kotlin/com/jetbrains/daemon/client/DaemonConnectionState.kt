// Stand-in for the launcher app daemon's client: whether the daemon is connected.
package com.jetbrains.daemon.client

sealed interface DaemonConnectionState {
  /** Connected to the daemon process [daemonPid]; a new pid means that the daemon restarted. */
  data class Connected(val daemonPid: Long) : DaemonConnectionState

  data object Disconnected : DaemonConnectionState
}
