// Stand-in for the launcher app daemon's SSH endpoint client: the daemon's work done in this process with the machine's `ssh`, one
// process a command, with a dynamic SOCKS proxy (`ssh -D`) where asked, its stdin/stdout served on one unix socket and its stderr on
// another. The system property `daemon.ssh.config` names an ssh_config file given to every `ssh` (`-F`), as the user's own would be.
package com.jetbrains.app.daemon.endpoints.ssh.client

import com.jetbrains.app.daemon.endpoints.ssh.shared.model.CloseInputRequest
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.CloseInputResponse
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ConnectError
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ConnectRequest
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ConnectResponse
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ConnectSuccess
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ExecuteCommandError
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ExecuteCommandRequest
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ExecuteCommandResponse
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.ExecuteCommandSuccess
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.SetCommandKeepAliveRequest
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.SetCommandKeepAliveResponse
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.TerminateCommandRequest
import com.jetbrains.app.daemon.endpoints.ssh.shared.model.TerminateCommandResponse
import com.jetbrains.app.daemon.endpoints.ssh.shared.ws.SshError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.ServerSocket
import java.net.Socket
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class SshApi {
  private class Command(val process: Process, val dir: Path, val sockets: List<ServerSocketChannel>)

  private val connections = ConcurrentHashMap<String, ConnectRequest>()
  private val commands = ConcurrentHashMap<String, Command>()

  /** Logs in once with `ssh ... true` and keeps the request for the commands of the returned handle. */
  suspend fun connect(request: ConnectRequest): ConnectResponse = withContext(Dispatchers.IO) {
    val process = ProcessBuilder(sshCommand(request, listOf("true"))).redirectInput(ProcessBuilder.Redirect.from(Path.of("/dev/null").toFile())).start()
    val stderr = process.errorStream.bufferedReader().readText()
    if (process.waitFor() != 0) return@withContext ConnectError(errorOf(stderr, request.connectionInfo.host))
    UUID.randomUUID().toString().also { connections[it] = request }.let(::ConnectSuccess)
  }

  suspend fun executeCommand(request: ExecuteCommandRequest): ExecuteCommandResponse = withContext(Dispatchers.IO) {
    val connection = connections[request.connectionHandle]
                     ?: return@withContext ExecuteCommandError(SshError.UnknownError("No connection ${request.connectionHandle}"))
    val range = request.dynamicProxyPortRange
    val proxyPort = if (request.allocateDynamicProxy && range != null) {
      (range.start..range.end).first { port -> runCatching { ServerSocket(port, 1, java.net.InetAddress.getLoopbackAddress()).close() }.isSuccess }
    }
    else null
    val proxy = proxyPort?.let { listOf("-o", "ExitOnForwardFailure=yes", "-D", "127.0.0.1:$it") }.orEmpty()
    val dir = Files.createTempDirectory("daemon-ssh-")
    val io = listen(dir.resolve("io.sock"))
    val err = listen(dir.resolve("err.sock"))
    val process = ProcessBuilder(sshCommand(connection, listOf(if (request.allocatePty) "-t" else "-T") + proxy + "--" + request.command))
      .redirectErrorStream(request.redirectStderrToStdout).start()
    // The proxy port is told once ssh listens on it.
    while (proxyPort != null && runCatching { Socket("127.0.0.1", proxyPort).close() }.isFailure) {
      if (!process.isAlive) {
        val stderr = process.errorStream.bufferedReader().readText()
        dir.toFile().deleteRecursively()
        return@withContext ExecuteCommandError(if ("forwarding" in stderr) SshError.ForwardingProhibited
                                               else errorOf(stderr, connection.connectionInfo.host))
      }
      Thread.sleep(20)
    }
    val processId = process.pid().toString()
    commands[processId] = Command(process, dir, listOf(io, err))
    serve(io) { socket ->
      pump({ socket.read(ByteBuffer.wrap(it)) }, { bytes, count -> process.outputStream.run { write(bytes, 0, count); flush() } }) {
        process.outputStream.close()
      }
      pump(process.inputStream::read, { bytes, count -> socket.write(ByteBuffer.wrap(bytes, 0, count)) }) { socket.shutdownOutput() }
    }
    serve(err) { socket -> pump(process.errorStream::read, { bytes, count -> socket.write(ByteBuffer.wrap(bytes, 0, count)) }) { socket.close() } }
    ExecuteCommandSuccess(processId, proxyPort, io.localAddress.toString(), err.localAddress.toString())
  }

  suspend fun terminateCommand(request: TerminateCommandRequest): TerminateCommandResponse = withContext(Dispatchers.IO) {
    val command = commands.remove(request.processId) ?: return@withContext TerminateCommandResponse(false)
    command.process.destroy()
    if (!command.process.waitFor(5, TimeUnit.SECONDS)) command.process.destroyForcibly()
    command.sockets.forEach { it.close() }
    command.dir.toFile().deleteRecursively()
    TerminateCommandResponse(true)
  }

  /** The daemon keeps no command alive beyond its client here, so this only tells whether it knows the command. */
  suspend fun setCommandKeepAlive(request: SetCommandKeepAliveRequest): SetCommandKeepAliveResponse =
    SetCommandKeepAliveResponse(commands.containsKey(request.processId))

  suspend fun closeInput(request: CloseInputRequest): CloseInputResponse = withContext(Dispatchers.IO) {
    val command = commands[request.processId] ?: return@withContext CloseInputResponse(false)
    command.process.outputStream.close()
    CloseInputResponse(true)
  }

  private fun sshCommand(request: ConnectRequest, command: List<String>): List<String> {
    val info = request.connectionInfo
    return buildList {
      add("ssh")
      (info.sshConfigPath ?: System.getProperty("daemon.ssh.config"))?.let { add("-F"); add(it) }
      add("-o"); add("BatchMode=${!info.shouldAskForPassword}")
      add("-o"); add("ConnectTimeout=${maxOf(1, info.connectionTimeoutMillis / 1000)}")
      if (!info.shouldUseSystemSshAgent) { add("-o"); add("IdentityAgent=none") }
      request.openSshConfig?.configEntries?.forEach { (key, value) -> add("-o"); add("$key=$value") }
      info.privateKeyPaths.forEach { add("-i"); add(it) }
      info.port?.let { add("-p"); add(it.toString()) }
      info.userName?.let { add("-l"); add(it) }
      add(info.host)
      addAll(command)
    }
  }

  private fun errorOf(stderr: String, host: String): SshError = when {
    "Permission denied" in stderr -> SshError.AuthenticationError
    "Connection refused" in stderr -> SshError.ConnectionRefused
    "timed out" in stderr -> SshError.ConnectionTimeout
    "No route to host" in stderr || "Network is unreachable" in stderr -> SshError.HostUnreachable
    "Could not resolve hostname" in stderr -> SshError.UnresolvedHostname(host, stderr.trim())
    "Host key verification failed" in stderr -> SshError.HostKeyVerificationFailed(host)
    "UNPROTECTED PRIVATE KEY FILE" in stderr -> SshError.TooWidePermissions(Regex("'(.+)'").find(stderr)?.groupValues?.get(1) ?: "")
    else -> SshError.UnknownError(stderr.trim())
  }

  private fun listen(path: Path): ServerSocketChannel =
    ServerSocketChannel.open(StandardProtocolFamily.UNIX).apply { bind(UnixDomainSocketAddress.of(path)) }

  /** Serves the first client of [server] with [body]. */
  private fun serve(server: ServerSocketChannel, body: (SocketChannel) -> Unit) {
    thread(isDaemon = true, name = "daemon ssh ${server.localAddress}") {
      runCatching { body(server.accept()) }
    }
  }

  /** Copies what [read] gives to [write] until the end, then runs [onEnd]. */
  private fun pump(read: (ByteArray) -> Int, write: (ByteArray, Int) -> Unit, onEnd: () -> Unit) {
    thread(isDaemon = true, name = "daemon ssh pump") {
      runCatching {
        val buffer = ByteArray(8192)
        while (true) {
          val count = read(buffer)
          if (count < 0) break
          write(buffer, count)
        }
      }
      runCatching(onEnd)
    }
  }
}
