/*
 * Runs an SSH session over an Eel API. Exec and shell channels spawn processes on the Eel target,
 * SFTP channels wrap the Eel API directly, and port forwarding goes to a local and a remote
 * forwarder collection. Two scopes are shared: the caller's scope owns the connection, its
 * forwarders and a termination watcher, and its child processScope owns every spawned process, so
 * processes can be cancelled and awaited before the rest is torn down. Channel creation blocks the
 * calling thread until the process exists, and spawn failures are turned into SSH exceptions.
 */
package com.intellij.ssh.impl.eel

import com.google.common.net.HostAndPort
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.util.io.OSAgnosticPathUtil
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelExecApi.Pty
import com.intellij.platform.eel.EelExecApi.RedirectStdErrTo
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelUnavailableException
import com.intellij.platform.eel.ExecuteProcessException
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.isWindows
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.spawnProcess
import com.intellij.platform.util.coroutines.childScope
import com.intellij.ssh.ChannelSshTransportException
import com.intellij.ssh.ExecChannelConfig
import com.intellij.ssh.SessionConfig
import com.intellij.ssh.SftpChannelConfig
import com.intellij.ssh.ShellChannelConfig
import com.intellij.ssh.SshBackendLibrary
import com.intellij.ssh.SshException
import com.intellij.ssh.SshSessionChannelFactory
import com.intellij.ssh.SshTunnelAlreadyRegisteredException
import com.intellij.ssh.channels.ExecChannel
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.channels.ShellChannel
import com.intellij.ssh.channels.SshChannel
import com.intellij.ssh.impl.eel.channels.EelExecChannel
import com.intellij.ssh.impl.eel.channels.EelSftpChannel
import com.intellij.ssh.impl.eel.channels.EelShellChannel
import com.intellij.ssh.impl.eel.tunnels.EelLocalForwarderCollection
import com.intellij.ssh.impl.eel.tunnels.EelRemoteForwarderCollection
import com.intellij.ssh.impl.sshj.certainVariables
import java.io.IOException
import java.net.InetAddress
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class EelSshConnection(
  private val eel: EelApi,
  override val userName: String,
  override val host: String,
  override val port: Int,
  private val sessionConfig: SessionConfig,
  internal val scope: CoroutineScope,
) : SshSessionChannelFactory {
  /**
   * toString() is only a label for the forwarders. It reads the constructor properties and the
   * identity hash, which are already set at this point.
   */
  private val localForwarders = EelLocalForwarderCollection(eel, scope, toString())
  private val remoteForwarders = EelRemoteForwarderCollection(eel, scope, toString())

  /**
   * A scope that channels may launch their coroutines under.
   *
   * The difference between [scope] is that the [processScope] is cancelled
   * when  it is apparent that the remote API is no longer available.
   *
   * For instance, [execChannel] and [shellChannel] create coroutines and processes under this scope.
   */
  internal val processScope = scope.childScope(
    "$userName@$host:$port processes",
    CoroutineExceptionHandler { _, exception ->
      // Eel becoming unavailable ends the watcher normally and is only logged at debug level.
      val eelUnavailable = (exception as? SafeDeferred.DeferredException)?.let {
        // The when covers both DeferredException subtypes and unwraps their causes. Any other
        // exception leaves eelUnavailable null and goes to the error branch.
        when (it) {
          is SafeDeferred.CancelledDeferred -> EelUnavailableException.unwrapFromCancellationExceptions(it.cause)
          is SafeDeferred.FailedDeferred -> EelUnavailableException.unwrapFromCancellationExceptions(it.cause)
        }
      }
      if (eelUnavailable != null) {
        logger.debug("Process watcher ended because the Eel session terminated", eelUnavailable)
      }
      else {
        logger.error("Unhandled exception in SSH process watcher of $this", exception)
      }
    },
  )

  init {
    // The watcher runs under scope, not processScope, so cancelling processes does not stop it. If
    // awaitTermination returns false, nothing is done.
    scope.launch {
      if (SshEelApiFactory.Default.awaitTermination(eel)) {
        logger.info("The remote side of ${this@EelSshConnection} is gone. Disconnecting.")
        disconnect()
      }
    }
  }

  /**
   * After disconnect cancels scope, this stays false even if Eel is still running.
   */
  override val isConnected: Boolean
    get() = scope.isActive && SshEelApiFactory.Default.isRunning(eel)

  /**
   * Catch clauses are tried top to bottom, so SshException and IllegalStateException are rethrown
   * unchanged. Other IOExceptions become SshException, and any other Exception becomes
   * IllegalStateException. A null message becomes the text "null" through toString().
   */
  override fun <C : SshChannel> openChannel(channelCreator: (SshSessionChannelFactory) -> C): C {
    try {
      return channelCreator(this)
    }
    catch (e: SshException) {
      throw e
    }
    catch (e: IOException) {
      throw SshException(e.message.toString(), e)
    }
    catch (e: IllegalStateException) {
      throw e
    }
    catch (e: Exception) {
      throw IllegalStateException(e.message.toString(), e)
    }
  }

  override fun execChannel(channelConfig: ExecChannelConfig): ExecChannel {
    // A PTY always starts at 80 columns by 24 rows.
    val interactionOptions = if (channelConfig.isPty) Pty(DEFAULT_PTY_COLUMNS, DEFAULT_PTY_ROWS, true) else null
    // Stderr joins stdout only without a PTY and when redirection is asked for. With isPty true it
    // stays a pipe even if redirectErrorStream is set.
    val stdErr = if (!channelConfig.isPty && channelConfig.redirectErrorStream) RedirectStdErrTo.Stdout else RedirectStdErrTo.Pipe

    // The command line is used directly only on Windows; everything else goes through the login shell.
    val originalCommandLine = channelConfig.commandLine?.let { commandLine ->
      if (!isWindows(eel.platform.osFamily)) return@let null
      // PowerShell scripts are run through the login shell instead.
      if (commandLine.exePath.endsWith(".ps1", ignoreCase = true)) return@let null
      commandLine
    }
    // Blocks the caller until the process is spawned or spawning fails.
    val process = runBlockingMaybeCancellable {
      try {
        (if (originalCommandLine != null) {
          // A relative directory resolves against the remote home, so "proj" becomes home/proj. A
          // null directory falls back to home itself.
          val workingDirectory = originalCommandLine.workingDirectory?.toString()?.let { workingDirectory ->
            if (OSAgnosticPathUtil.isAbsolute(workingDirectory)) {
              EelPath.parse(workingDirectory, eel.descriptor)
            }
            else {
              eel.userInfo.home.resolve(workingDirectory)
            }
          } ?: eel.userInfo.home

          // With map +, the command's own environment wins over the session variables on duplicate
          // keys.
          eel.exec.spawnProcess(originalCommandLine.exePath)
            .args(originalCommandLine.parametersList.list)
            .workingDirectory(workingDirectory)
            .env(environmentVariablesMap() + originalCommandLine.environment)
        }
        else {
          // The command text goes to the login shell as one -c argument, started in the home
          // directory.
          eel.exec.spawnProcess(eel.exec.getUserLoginShell())
            .args("-c", channelConfig.command)
            .workingDirectory(eel.userInfo.home)
            .env(environmentVariablesMap())
        })
          .interactionOptions(interactionOptions)
          .stdErr(stdErr)
          .scope(processScope)
          .eelIt()
      }
      catch (e: ExecuteProcessException) {
        // Failures of a direct command line surface as SshException. Failures to start the login
        // shell become ChannelSshTransportException.
        if (originalCommandLine != null) throw SshException(e.message, e)

        throw ChannelSshTransportException(e)
      }
    }

    return EelExecChannel(this, process, channelConfig.isPty)
  }

  override fun shellChannel(channelConfig: ShellChannelConfig): ShellChannel {
    val interactionOptions = if (channelConfig.isPty) Pty(DEFAULT_PTY_COLUMNS, DEFAULT_PTY_ROWS, true) else null
    // The when is exhaustive over EelOsFamily, so a new family would stop compilation here.
    val shellArguments = when (eel.platform.osFamily) {
      EelOsFamily.Posix -> listOf("-l")  // login shell
      EelOsFamily.Windows -> listOf()
    }

    val process = runBlockingMaybeCancellable {
      try {
        eel.exec.spawnProcess(eel.exec.getUserLoginShell())
          .args(shellArguments)
          .workingDirectory(eel.userInfo.home)
          .env(environmentVariablesMap())
          .interactionOptions(interactionOptions)
          .scope(processScope)
          .eelIt()
      }
      catch (e: ExecuteProcessException) {
        throw ChannelSshTransportException(e)
      }
    }

    return EelShellChannel(this, process)
  }

  override fun sftpChannel(channelConfig: SftpChannelConfig): SftpChannel {
    // Spawns no process and needs no blocking, because the channel works through the Eel API
    // itself.
    return EelSftpChannel(this, eel)
  }

  /**
   * Create the map of environment variables that all exec and shell channels
   * will be started with.
   */
  private fun environmentVariablesMap(): Map<String, String> =
    certainVariables(sessionConfig.connectionConfig.environmentVariables).associate { it.name to it.value }

  /**
   * Order matters: forwarders close first, then processes are cancelled and briefly awaited, then
   * the whole scope is cancelled, which also ends the termination watcher.
   */
  override fun disconnect() {
    logger.debug("Disconnecting $this")
    localForwarders.close()
    remoteForwarders.close()
    // Read before any cancellation, since waiting for processes only helps while the remote side
    // can still answer.
    val eelStillRunning = SshEelApiFactory.Default.isRunning(eel)
    processScope.cancel("SSH session disconnected")
    if (eelStillRunning) {
      runBlockingMaybeCancellable {
        // Waits at most 2 seconds for the process coroutines to finish, then continues whether or
        // not they have.
        withTimeoutOrNull(2.seconds) {
          processScope.coroutineContext.job.join()
        }
      }
    }
    // Cancelling the parent only after the join keeps the wait above from being cut short.
    scope.cancel("SSH session disconnected")
    (eel as? AutoCloseable)?.close()
  }

  override fun addRemoteTunnel(remotePort: Int, host: String, localPort: Int) {
    // The local end is listed first, then the remote host and port, the same order addLocalTunnel
    // uses.
    remoteForwarders.create("localhost", localPort, host, remotePort)
  }

  override fun addRemoteTunnelWithRandomRemotePort(host: String, localPort: Int): Int =
    remoteForwarders.createWithRandomRemotePort("localhost", localPort, host)

  override fun addLocalTunnel(localPort: Int, host: String, remotePort: Int) {
    localForwarders.create("localhost", localPort, host, remotePort)
  }

  override fun addLocalTunnelWithRandomLocalPort(host: String, remotePort: Int): Int =
    localForwarders.createForFreePort("localhost", host, remotePort)

  override fun addLocalTunnel(localAddress: InetAddress, localPort: Int, host: String, remotePort: Int) {
    localForwarders.create(localAddress, localPort, host, remotePort)
  }

  override fun addLocalTunnelWithRandomLocalPort(localAddress: InetAddress, host: String, remotePort: Int): Int =
    localForwarders.createForFreePort(localAddress, host, remotePort)

  override fun removeLocalTunnel(port: Int) {
    localForwarders.remove("localhost", port)
  }

  override fun removeLocalTunnel(localAddress: InetAddress, port: Int) {
    localForwarders.remove(localAddress, port)
  }

  override fun removeRemoteTunnel(port: Int) {
    remoteForwarders.remove("localhost", port)
  }

  /**
   * Adds the remote entries into the list returned by localForwarders.get() and sorts the result
   * as strings.
   */
  override fun getPortForwardingList(): List<String> =
    localForwarders.get().apply { addAll(remoteForwarders.get()) }.sorted()

  override fun applyPortForwardings() {
    // Safe to call more than once: tunnels that already exist are skipped. Any other failure is
    // logged, and the loop moves on to the next forwarding.
    for (localForwarding in sessionConfig.connectionConfig.initialLocalTcpForwardings) {
      try {
        localForwarders.create(
          localForwarding.bindAddress,
          localForwarding.bindPort,
          localForwarding.targetHost,
          localForwarding.targetPort,
        )
      }
      catch (_: SshTunnelAlreadyRegisteredException) {
        // Already applied
      }
      catch (e: Exception) {
        logger.error("Can't apply local forwarding from config: $localForwarding", e)
      }
    }
    for (remoteForwarding in sessionConfig.connectionConfig.initialRemoteTcpForwardings) {
      try {
        // Arguments go local side first, so the target host and port fill the slots that
        // addRemoteTunnel fills with "localhost" and localPort.
        remoteForwarders.create(
          remoteForwarding.targetHost,
          remoteForwarding.targetPort,
          remoteForwarding.bindAddress,
          remoteForwarding.bindPort,
        )
      }
      catch (_: SshTunnelAlreadyRegisteredException) {
        // Already applied
      }
      catch (e: Exception) {
        logger.error("Can't apply remote forwarding from config: $remoteForwarding", e)
      }
    }
  }

  override val sshBackendLibrary: SshBackendLibrary
    get() = SshBackendLibrary.SSH_OVER_EEL

  internal fun getLocalTunnel(remotePort: Int): HostAndPort? =
    localForwarders.getLocalAddressForRemotePort(remotePort)

  /**
   * The identity hash tells apart connections that share the same user, host and port.
   */
  override fun toString(): String =
    "EelSshConnection($userName@$host:$port)@${Integer.toHexString(hashCode())}"

  companion object {
    private const val DEFAULT_PTY_COLUMNS = 80
    private const val DEFAULT_PTY_ROWS = 24

    private val logger = thisLogger()
  }
}
