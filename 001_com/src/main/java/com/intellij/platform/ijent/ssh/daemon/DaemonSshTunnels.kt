package com.intellij.platform.ijent.ssh.daemon

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.eel.EelUnavailableException
import com.intellij.platform.ijent.ssh.UserHostPort
import com.intellij.platform.ijent.tcp.TcpDeployInfo
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.CloseInputRequest
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ConnectError
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ConnectRequest
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ConnectResponse
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ConnectSuccess
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ConnectionInfo
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ExecuteCommandError
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ExecuteCommandRequest
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ExecuteCommandResponse
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ExecuteCommandSuccess
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.OpenSshConfig
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.PortRange
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.SetCommandKeepAliveRequest
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.TerminateCommandRequest
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Opens and retires SSH tunnels brokered by the JetBrains daemon: the daemon runs the `ssh`
 * command and serves the child's `stdin`/`stdout` and `stderr` over unix sockets.
 */
class DaemonSshTunnels internal constructor(
  private val backend: DaemonSshTransportBackend,
  private val uhp: UserHostPort,
  private val privateKeyPaths: List<String>,
  private val connectTimeout: Duration,
  private val marksTunnelsKeepAlive: Boolean,
) {
  /**
   * The ssh processes retired through this instance, until [exited] reports them.
   */
  private val retired: MutableSet<String> = ConcurrentHashMap.newKeySet()

  /**
   * Asks the JetBrains daemon to connect to [uhp] and returns the handle of the session.
   *
   * @throws EelUnavailableException.CommunicationFailure when the daemon refuses to connect
   */
  suspend fun connect(): String {
    val request = ConnectRequest {
      connectionInfo = ConnectionInfo {
        host = uhp.host
        // A port outside 1..65535, such as 0 or 70000, is sent as no port at all rather than
        // passed on to the daemon.
        port = uhp.port?.takeIf { 0 < it && it <= 65535 }
        userName = uhp.user
        shouldUseSystemSshAgent = true
        shouldAskForPassword = true
        environment = emptyMap()
        privateKeyPaths = this@DaemonSshTunnels.privateKeyPaths
        connectionTimeoutMillis = connectTimeout.inWholeMilliseconds
      }
      // With the OpenSSH option "ask", an unknown or changed host key leads to a prompt instead of
      // being accepted silently.
      openSshConfig = OpenSshConfig { configEntries = mapOf("StrictHostKeyChecking" to "ask") }
    }
    OPENSSH_LOG.info(
      "The JetBrains daemon connects to $uhp. It gets only: " +
      "privateKeyPaths=${request.connectionInfo.privateKeyPaths}, " +
      "connectionTimeoutMillis=${request.connectionInfo.connectionTimeoutMillis}, " +
      "shouldUseSystemSshAgent=${request.connectionInfo.shouldUseSystemSshAgent}, " +
      "shouldAskForPassword=${request.connectionInfo.shouldAskForPassword}, " +
      "sshConfigPath=${request.connectionInfo.sshConfigPath}, " +
      "shouldUseSystemConfiguration=${request.connectionInfo.shouldUseSystemConfiguration}")
    LOG.info("IJent SSH: stage=connect-requested, target=$uhp")
    val response = backend.sshApi.connect(request)
    LOG.info("IJent SSH: stage=connect-returned, target=$uhp, response=${response::class.java.simpleName}")
    // Any answer other than success, including one the model doesn't recognize, fails with
    // CommunicationFailure.
    return when (response) {
      is ConnectSuccess -> response.connectionHandle
      is ConnectError -> refused("connect to", response.error)
      ConnectResponse.Unknown -> refused("connect to", response)
    }
  }

  /**
   * Runs [command] in the session of [handle] with a dynamic SOCKS5 proxy and opens the streams
   * of the started process.
   *
   * @throws EelUnavailableException.CommunicationFailure when the daemon refuses to run [command]
   */
  suspend fun open(handle: String, command: List<String>): SshTunnel {
    // The proxy port is searched from a random start in the upper part of the dynamic range.
    val dynamicProxyPortRangeStart =
      Random.nextInt(DYNAMIC_PROXY_PORT_START, DYNAMIC_PROXY_PORT_END - 1023)
    // nextInt excludes its upper bound, so the start lies in 49152..64511 (65535 - 1024), and the
    // range up to 65535 always holds at least 1025 ports.
    val request = ExecuteCommandRequest {
      connectionHandle = handle
      this.command = command
      // stderr is kept on its own socket so that it never mixes with the stdout data stream.
      redirectStderrToStdout = false
      allocateDynamicProxy = true
      dynamicProxyPortRange = PortRange {
        start = dynamicProxyPortRangeStart
        end = DYNAMIC_PROXY_PORT_END
      }
      // Without a pty the stdin/stdout streams carry the bytes unchanged, with no terminal line
      // handling.
      allocatePty = false
    }
    LOG.info("IJent SSH: stage=execute-command-requested, target=$uhp")
    val response = backend.sshApi.executeCommand(request)
    // A refused request has no process; the log line then shows null.
    val processId = when (response) {
      is ExecuteCommandSuccess -> response.processId
      is ExecuteCommandError, ExecuteCommandResponse.Unknown -> null
    }
    LOG.info("IJent SSH: stage=execute-command-returned, target=$uhp, " +
             "response=${response::class.java.simpleName}, processId=$processId")
    // refused returns Nothing, so started is always an ExecuteCommandSuccess.
    val started = when (response) {
      is ExecuteCommandSuccess -> response
      is ExecuteCommandError -> refused("run $command on", response.error)
      ExecuteCommandResponse.Unknown -> refused("run $command on", response)
    }
    // Any failure from here on retires the started ssh process.
    try {
      // An IllegalArgumentException thrown here is caught below, so a missing proxy port also
      // retires the process.
      val dynamicProxyPort = requireNotNull(started.dynamicProxyPort) {
        "The JetBrains daemon opened no SOCKS5 proxy to $uhp"
      }
      // The SOCKS5 proxy is reached on the loopback address at the port the daemon picked from the
      // range.
      val socksProxyPort = TcpDeployInfo.FixedPort("127.0.0.1", dynamicProxyPort)
      if (LOG.isTraceEnabled) LOG.trace("IJent SSH: stage=stderr-setup-started, target=$uhp")
      val stderr = backend.openStderr(started.stderrSocketPath)
      if (LOG.isTraceEnabled) LOG.trace("IJent SSH: stage=io-await-started, target=$uhp")
      val (stdin, stdout) = backend.openIo(started.stdinStdoutSocketPath)
      if (LOG.isTraceEnabled) LOG.trace("IJent SSH: stage=io-await-returned, target=$uhp")
      return SshTunnel(uhp, handle, started.processId, socksProxyPort, stdin, stdout, stderr)
    }
    catch (e: Throwable) {
      // The catch also takes cancellation. retire runs its daemon calls under NonCancellable and
      // logs their failures, so the ssh process is still terminated and e is rethrown unchanged.
      retire(handle, started.processId, "its streams could not be opened")
      throw e
    }
  }

  /**
   * Asks the daemon to mark the ssh process of [tunnel] with [keepAlive]. Best effort: a process
   * the daemon doesn't know is only logged.
   */
  suspend fun setKeepAlive(tunnel: SshTunnel, keepAlive: Boolean): Unit =
    setKeepAlive(tunnel.connectionHandle, tunnel.processId, keepAlive)

  /**
   * Retires the ssh process behind [tunnel]: closes its stdin, ignoring any failure, and asks the
   * daemon to terminate the process. The stderr stream is left to the caller.
   */
  suspend fun retire(tunnel: SshTunnel, reason: String) {
    // Closing stdin may fail, for example when it is already closed. That failure is dropped so
    // that the termination still runs.
    runCatching { tunnel.stdin.close(null) }
    retire(tunnel.connectionHandle, tunnel.processId, reason)
  }

  /**
   * Returns `true`, and forgets the process, when it was retired through this instance before.
   */
  fun exited(processId: String): Boolean =
    retired.remove(processId)

  private suspend fun retire(handle: String, processId: String, reason: String) {
    OPENSSH_LOG.info("Closing the ssh process $processId of $uhp: $reason")
    // Recorded before the termination, so that [exited] recognizes the process.
    retired += processId
    // Each daemon call is bounded on its own, so a hung keepAlive call delays the termination by
    // at most CLEANUP_TIMEOUT.
    setKeepAlive(handle, processId, false)
    bounded("terminate the tunnel $processId") {
      val terminated = backend.sshApi.terminateCommand(TerminateCommandRequest {
        connectionHandle = handle
        this.processId = processId
      }).success
      LOG.debug { "Retired the tunnel $processId of $uhp, terminated=$terminated" }
    }
  }

  private suspend fun setKeepAlive(handle: String, processId: String, keepAlive: Boolean) {
    // When marking is disabled no request is sent at all, including the reset done by retire.
    if (!marksTunnelsKeepAlive) return
    bounded("mark the command $processId as keepAlive=$keepAlive") {
      val updated = backend.sshApi.setCommandKeepAlive(SetCommandKeepAliveRequest {
        connectionHandle = handle
        this.processId = processId
        this.keepAlive = keepAlive
      }).success
      // false means the daemon has no such command, which is expected for an already finished
      // process.
      if (!updated) {
        LOG.info("The JetBrains daemon knows no command $processId to mark keepAlive=$keepAlive")
      }
    }
  }

  /**
   * Asks the daemon to close the stdin of the ssh process of [tunnel]. Best effort, like
   * [setKeepAlive].
   */
  suspend fun closeInput(tunnel: SshTunnel): Unit =
    bounded("close the input of ${tunnel.processId}") {
      backend.sshApi.closeInput(CloseInputRequest {
        connectionHandle = tunnel.connectionHandle
        processId = tunnel.processId
      })
    }

  /**
   * Runs [block] shielded from a cancellation of the caller and bounded by [CLEANUP_TIMEOUT];
   * a failure of [block] is logged rather than propagated.
   */
  private suspend fun bounded(what: String, block: suspend () -> Unit) {
    // NonCancellable lets the call finish after the caller is cancelled. withTimeout still caps it
    // at CLEANUP_TIMEOUT, and its TimeoutCancellationException is caught and logged below.
    withContext(NonCancellable) {
      try {
        withTimeout(CLEANUP_TIMEOUT) {
          block()
        }
      }
      catch (e: Throwable) {
        LOG.warn("Failed to $what of $uhp", e)
      }
    }
  }

  /**
   * The Nothing return type lets the when branches above yield the success value directly.
   */
  private fun refused(what: String, answer: Any): Nothing =
    throw EelUnavailableException.CommunicationFailure("The JetBrains daemon refused to $what $uhp: $answer", null)

  private companion object {
    val LOG = logger<DaemonSshTunnels>()

    /** How long one cleanup call may take before its answer is no longer waited for. */
    val CLEANUP_TIMEOUT = 10.seconds

    /** The start of the port range of the dynamic SOCKS5 tunnel of a command. */
    const val DYNAMIC_PROXY_PORT_START: Int = 49152

    /** The end (inclusive) of the above range. */
    const val DYNAMIC_PROXY_PORT_END: Int = 65535

    /** The highest start of the range, leaving 1024 ports before its end. */
    const val DYNAMIC_PROXY_PORT_MAX_START: Int = DYNAMIC_PROXY_PORT_END - 1024
  }
}
