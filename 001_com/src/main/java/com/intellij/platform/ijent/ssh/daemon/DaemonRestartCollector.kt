/*
 * Bridges daemon connection states into the supervisor's signal channel. A Connected state becomes
 * a DaemonSeen signal sent with trySend, and its result is ignored, so a send the channel refuses
 * is lost. Disconnected is only logged.
 */
package com.intellij.platform.ijent.ssh.daemon

import com.jetbrains.daemon.client.DaemonConnectionState
import kotlinx.coroutines.flow.FlowCollector

internal class DaemonRestartCollector(
  private val supervisor: DaemonSshTransportSupervisor,
) : FlowCollector<DaemonConnectionState> {
  override suspend fun emit(value: DaemonConnectionState) {
    when (value) {
      is DaemonConnectionState.Connected -> supervisor.signals.trySend(DaemonSshTransportSupervisor.Signal.DaemonSeen(value))
      // Disconnected sends no signal, so only a later Connected state reaches the supervisor.
      DaemonConnectionState.Disconnected ->
        DaemonSshTransportSupervisor.LOG.info(
          "The JetBrains daemon is disconnected; the SSH transport of ${supervisor.uhp} "
            + "waits for it to come back"
        )
    }
  }
}
