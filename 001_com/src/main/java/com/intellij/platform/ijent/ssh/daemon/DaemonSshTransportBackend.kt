package com.intellij.platform.ijent.ssh.daemon

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelUnavailableException
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.channels.sendWholeBuffer
import com.intellij.platform.eel.provider.utils.consumeAsEelChannel
import com.intellij.platform.ijent.ssh.UserHostPort
import com.intellij.platform.ijent.tcp.TcpDeployInfo
import com.jetbrains.app.daemon.endpoints.ssh.client.SshApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.io.ByteArrayOutputStream
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration

/** The log of the ssh processes that the JetBrains daemon runs for IJent, and of what they print on stderr. */
internal val OPENSSH_LOG: Logger = Logger.getInstance("#com.intellij.platform.ijent.ssh.daemon.OpenSSH")

/** Logs each stderr line of an ssh process to [uhp] into [OPENSSH_LOG]. */
internal class OpenSshStderrLog(private val uhp: UserHostPort) : (String) -> Unit {
  override fun invoke(line: String) = OPENSSH_LOG.info("$uhp $line")
}

/** The JetBrains daemon's SSH endpoint, and the unix sockets on which it serves the streams of the commands it runs. */
class DaemonSshTransportBackend(val sshApi: SshApi) {
  suspend fun openStderr(path: String): EelReceiveChannel = withContext(Dispatchers.IO) {
    SocketChannel.open(UnixDomainSocketAddress.of(path)).consumeAsEelChannel()
  }

  /** The command's stdin and stdout; closing the stdin leaves the stdout open. */
  suspend fun openIo(path: String): Pair<EelSendChannel, EelReceiveChannel> = withContext(Dispatchers.IO) {
    val channel = SocketChannel.open(UnixDomainSocketAddress.of(path))
    HalfClosingSocketSendChannel(channel) to channel.consumeAsEelChannel()
  }
}

/**
 * A shell that the daemon runs on [uhp] over SSH, with a SOCKS5 proxy at [socksProxyPort] into the host's network. Questions to the host
 * are scripts written to the shell's stdin, each answered by an output line that starts with its marker.
 */
class SshTunnel(
  val uhp: UserHostPort,
  val connectionHandle: String,
  val processId: String,
  val socksProxyPort: TcpDeployInfo.FixedPort,
  val stdin: EelSendChannel,
  val stdout: EelReceiveChannel,
  val stderr: EelReceiveChannel,
) {
  private val questions = Mutex()
  private val asked = AtomicLong()
  private val line = ByteArrayOutputStream()
  private val buffer: ByteBuffer = ByteBuffer.allocate(8192).flip()

  /**
   * Runs the script that [script] writes for a marker made unique from [marker] and gives what follows that marker in the output;
   * null when no answer comes within [timeout] or the shell ends.
   */
  suspend fun ask(marker: String, timeout: Duration, script: (String) -> String): String? = questions.withLock {
    val unique = "$marker${asked.incrementAndGet()}~"
    withTimeoutOrNull(timeout) {
      stdin.sendWholeBuffer(ByteBuffer.wrap((script(unique) + "\n").toByteArray()))
      var answer: String? = null
      while (answer == null) {
        val next = readLine() ?: return@withTimeoutOrNull null
        if (next.startsWith(unique)) answer = next.removePrefix(unique)
      }
      answer
    }
  }

  /** Waits until the shell answers, within [timeout]. */
  suspend fun waitUntilReady(timeout: Duration, os: EelOsFamily) {
    // `echo` is a command of sh and an alias of Write-Output in PowerShell.
    ask(READY_MARKER, timeout) { marker -> "echo $marker" }
    ?: throw EelUnavailableException.CommunicationFailure("The shell on $uhp ($os) did not answer over the tunnel $processId", null)
  }

  private suspend fun readLine(): String? {
    while (true) {
      while (buffer.hasRemaining()) {
        val byte = buffer.get().toInt()
        if (byte == '\n'.code) return line.toString(Charsets.UTF_8).trimEnd('\r').also { line.reset() }
        line.write(byte)
      }
      buffer.clear()
      val read = stdout.receive(buffer)
      buffer.flip()
      if (read == ReadResult.EOF && !buffer.hasRemaining()) return null
    }
  }

  private companion object {
    const val READY_MARKER = "~IJENT_READY_"
  }
}
