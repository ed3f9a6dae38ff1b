package com.intellij.platform.ijent.ssh.daemon

import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.spi.ijentShellBootstrapCommand
import com.intellij.platform.ijent.ssh.UserHostPort
import com.intellij.platform.ijent.tcp.TcpDeployInfo
import com.jetbrains.daemon.client.DaemonConnectionState
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * The shell command for the recovery shell on the remote host. POSIX hosts get a plain
 * `/bin/sh`; Windows hosts get the IJent shell bootstrap command.
 */
internal fun recoveryShellCommand(osFamily: EelOsFamily): List<String> = when (osFamily) {
  // There is no else branch, so a new EelOsFamily will not compile here until it gets a command.
  EelOsFamily.Posix -> listOf("/bin/sh")
  EelOsFamily.Windows -> listOf(ijentShellBootstrapCommand)
}

/**
 * Supervises an IJent on [uhp] over the SSH tunnels of the JetBrains daemon: keeps a control shell on the host, whose SOCKS5 proxy
 * ([socksProxyPort]) carries IJent's transport, probes IJent's liveness through it every [pollInterval], moves to a fresh tunnel
 * when the daemon restarts, and stops IJent, guarded against pid reuse, when closed. [exitCode] completes when the supervision ends.
 */
internal class DaemonSshTransportSupervisor(
  val uhp: UserHostPort,
  private val tunnels: DaemonSshTunnels,
  private val daemonConnectionStates: Flow<DaemonConnectionState>,
  val scope: CoroutineScope,
  private val pollInterval: Duration = 10.seconds,
) {
  val signals: Channel<Signal> = Channel(Channel.UNLIMITED)
  val socksProxyPort: MutableStateFlow<TcpDeployInfo.FixedPort?> = MutableStateFlow(null)

  /** Completes once the remote IJent is gone or was asked to stop. */
  val remoteTerminationSettled: CompletableDeferred<Unit> = CompletableDeferred()
  val exitCode: CompletableDeferred<Int> = CompletableDeferred()

  sealed interface State {
    data class SettingUp(val tunnel: SshTunnel?) : State
    data class Running(val ijent: SupervisedIjent, val tunnel: SshTunnel, val role: TunnelRole) : State
    data object Finished : State
  }

  enum class TunnelRole { CONTROL_SHELL }

  sealed interface Signal {
    data class DaemonSeen(val daemon: DaemonConnectionState.Connected) : Signal
    data class HandedOver(val generation: Long, val handover: Result<SshTunnel>) : Signal
    data class Poll(val generation: Long) : Signal
    data class Probed(val generation: Long, val liveness: SupervisedIjent.Liveness) : Signal
    data object Close : Signal
  }

  /** Opens the control shell and supervises [ijent] until it is gone or [close] is called. */
  fun start(ijent: SupervisedIjent): Job = scope.launch {
    val supervision = Supervision(tunnels)
    try {
      val tunnel = tunnels.open(tunnels.connect(), recoveryShellCommand(ijent.osFamily))
      supervision.state = State.SettingUp(tunnel)
      scope.launch { logRecoveryStderr(tunnel, "ssh", OpenSshStderrLog(uhp)) }
      supervision.waitForFreshTunnel(tunnel, ijent)
      tunnels.setKeepAlive(tunnel, true)
      socksProxyPort.value = tunnel.socksProxyPort
      supervision.state = State.Running(ijent, tunnel, TunnelRole.CONTROL_SHELL)
    }
    catch (e: Throwable) {
      (supervision.state as? State.SettingUp)?.tunnel?.let { tunnels.retire(it, "the setup failed") }
      exitCode.completeExceptionally(e)
      throw e
    }
    launch { supervision.openBootstrapTunnel() }
    scheduleSignal(pollInterval, Signal.Poll(supervision.generation))
    for (signal in signals) supervision.handle(signal)
    coroutineContext.job.cancelChildren()
  }

  /** Stops the remote IJent and ends the supervision; returns its exit code. */
  suspend fun close(): Int {
    signals.trySend(Signal.Close)
    return exitCode.await()
  }

  suspend fun logSessionEnd(ijentProcessScope: IjentScope) {
    ijentProcessScope.s.coroutineContext.job.join()
    LOG.info("The IJent session on $uhp ended")
  }

  inner class Supervision(val tunnels: DaemonSshTunnels) {
    var state: State = State.SettingUp(null)
    var attempt: Job? = null
    var generation: Long = 0
    private var daemon: DaemonConnectionState.Connected? = null

    suspend fun finish(message: String, code: Int) {
      (state as? State.Running)?.let { tunnels.retire(it.tunnel, message) }
      state = State.Finished
      LOG.info("The SSH transport of $uhp finished: $message")
      exitCode.complete(code)
      signals.close()
    }

    /** A fresh control shell to [ijent]'s host in the daemon's connection [handle], once it answers. */
    suspend fun attemptHandover(ijent: SupervisedIjent, handle: String): Result<SshTunnel> = runCatching {
      val fresh = tunnels.open(handle, recoveryShellCommand(ijent.osFamily))
      scope.launch { logRecoveryStderr(fresh, "ssh", OpenSshStderrLog(uhp)) }
      try {
        waitForFreshTunnel(fresh, ijent)
      }
      catch (e: Throwable) {
        tunnels.retire(fresh, "it did not answer")
        throw e
      }
      fresh
    }

    suspend fun watchDaemonRestarts() {
      daemonConnectionStates.collect(DaemonRestartCollector(this@DaemonSshTransportSupervisor))
    }

    suspend fun handle(signal: Signal) {
      val running = state as? State.Running ?: return
      when (signal) {
        is Signal.Poll -> if (signal.generation == generation) scope.launch { signals.trySend(poll(signal, running)) }
        is Signal.Probed -> if (signal.generation == generation) {
          if (signal.liveness == SupervisedIjent.Liveness.DEAD) {
            remoteTerminationSettled.complete(Unit)
            finish("IJent is gone", 1)
          }
          else {
            scheduleSignal(pollInterval, Signal.Poll(generation))
          }
        }
        // The first daemon seen is the one that opened the control shell; another one restarted it.
        is Signal.DaemonSeen -> {
          if (daemon != null && daemon != signal.daemon) {
            val next = ++generation
            attempt?.cancel()
            attempt = scope.launch {
              val handle = runCatching { tunnels.connect() }
              signals.trySend(handle.fold({ launchAttempt(next, running, it) }, { Signal.HandedOver(next, Result.failure(it)) }))
            }
          }
          daemon = signal.daemon
        }
        is Signal.HandedOver -> if (signal.generation == generation) {
          signal.handover
            .onSuccess { promote(this, this@DaemonSshTransportSupervisor, it, running) }
            .onFailure { LOG.warn("The SSH transport of $uhp keeps its tunnel: no fresh one", it) }
          scheduleSignal(pollInterval, Signal.Poll(generation))
        }
        else signal.handover.onSuccess { tunnels.retire(it, "a newer tunnel replaced it") }
        Signal.Close -> {
          running.ijent.requestStop(running.tunnel, PROBE_TIMEOUT)
          remoteTerminationSettled.complete(Unit)
          teardown(this, this@DaemonSshTransportSupervisor)
        }
      }
    }
  }

  companion object {
    val LOG = logger<DaemonSshTransportSupervisor>()

    /** How long a liveness probe waits for its answer. */
    val PROBE_TIMEOUT: Duration = 10.seconds
  }
}
