/*
 * Runs an SSH ProxyCommand as a local process whose stdin and stdout carry the SSH traffic.
 * connect substitutes the %h and %p placeholders, starts the process through the user's shell (or
 * split on whitespace on Windows), and records it under processMonitor. A daemon thread logs the
 * process's stderr. inputStream and outputStream attach to the process on first access, so they
 * must be touched only after connect. close destroys the process and waits for the stderr logger
 * to finish.
 */
package com.intellij.ssh

import com.intellij.execution.ExecutionException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.SystemInfo
import com.intellij.util.EnvironmentUtil
import java.io.IOException
import java.lang.ProcessBuilder
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

/**
 * Runs an SSH ProxyCommand as a local process and exposes its standard streams.
 */
internal class ProxyCommandImpl(private val command: String) {
  private var process: Process? = null
  private var watcher: Thread? = null
  internal val processMonitor: Any = Any()

  /**
   * If accessed before connect, ensureProcess throws. Because lazy does not cache a failed
   * initializer, a later access after connect still succeeds.
   */
  val inputStream: InputStream by lazy {
    val delegate = ensureProcess().inputStream
    object : InputStream() {
      override fun read(): Int = delegate.read()

      override fun read(b: ByteArray, off: Int, len: Int): Int = delegate.read(b, off, len)

      override fun available(): Int = delegate.available()

      override fun close() = ignoreStreamClosed { delegate.close() }
    }
  }

  val outputStream: OutputStream by lazy {
    val delegate = ensureProcess().outputStream
    object : OutputStream() {
      override fun write(b: Int) = delegate.write(b)

      override fun write(b: ByteArray, off: Int, len: Int) = delegate.write(b, off, len)

      override fun flush() = delegate.flush()

      override fun close() = ignoreStreamClosed { delegate.close() }
    }
  }

  @Throws(IOException::class)
  fun connect(host: String?, port: Int) {
    LOG.info("ProxyCommand for $host:$port: $command")

    try {
      // A null host becomes an empty string. For example, "nc %h %p" with host "h" and port 22
      // becomes "nc h 22".
      val builder = makeProcessBuilder(command.replace(HOST, host.orEmpty()).replace(PORT, port.toString()))
      builder.redirectError(ProcessBuilder.Redirect.PIPE)

      // The check and the start happen under the monitor, so two concurrent connect calls cannot
      // both start a process.
      val startedProcess = synchronized(processMonitor) {
        if (process != null) {
          throw IOException("Already connected")
        }
        val process = builder.start()
        this.process = process
        process
      }

      LOG.info("Started ProxyCommand for $host:$port: $process")

      // Logs the error stream of the proxy command in the background.
      watcher = Thread {
        watchProxyCommandProcess(startedProcess, LOG)
      }.also { thread ->
        thread.name = "Error stream logger of $startedProcess"
        thread.isDaemon = true
        thread.start()
      }
    }
    catch (e: ExecutionException) {
      // Callers see only IOException, with the original exception kept as the cause.
      throw e.toIOException()
    }
  }

  private inline fun ignoreStreamClosed(block: () -> Unit) {
    try {
      block()
    }
    catch (e: IOException) {
      // Only a message equal to "stream closed" after trimming and lowercasing is swallowed. A
      // null message is rethrown.
      if (e.message?.trim()?.lowercase(Locale.getDefault()) != "stream closed") {
        throw e
      }
    }
  }

  fun close() {
    // The process is detached under the lock but destroyed outside it. A second close finds null
    // and destroys nothing.
    synchronized(processMonitor) {
      val process = this.process
      this.process = null
      process
    }?.destroy()
    try {
      // The watcher ends once the destroyed process's stderr reaches end of stream or fails.
      watcher?.join()
    }
    catch (ignored: InterruptedException) {
      // The interrupt flag is restored so callers can still see the interruption.
      Thread.currentThread().interrupt()
      LOG.info("Got InterruptedException when tried to join $watcher")
    }
  }

  private fun makeProcessBuilder(command: String): ProcessBuilder {
    if (SystemInfo.isWindows) {
      // There is no quoting, so an argument containing spaces is split apart. For example, "a  b"
      // becomes ["a", "b"].
      return ProcessBuilder(SPACES.split(command, 0))
    }

    val shell =
      System.getenv(SHELL_ENV_VAR) ?: PATH_BSHELL

    // exec replaces the shell with the command, so the started process is the command itself, and
    // destroy reaches it directly.
    val processBuilder = ProcessBuilder(shell, "-c", "exec $command")

    try {
      // If the environment cannot be read, the failure is logged and the builder's default
      // environment is kept.
      val envFromNewShell = EnvironmentUtil.getEnvironmentMap()
      processBuilder.environment().putAll(envFromNewShell)
    }
    catch (ioe: IOException) {
      LOG.warn("Failed to read environment variables from the new Shell process:\n $ioe")
    }

    return processBuilder
  }

  private fun ensureProcess(): Process = synchronized(processMonitor) {
    process ?: throw IOException("Not connected")
  }

  companion object {
    private const val HOST = "%h"
    private const val PORT = "%p"
    private const val USERNAME = "%r"
    private val SPACES = Regex("\\s+")

    private const val SHELL_ENV_VAR = "SHELL"
    private const val PATH_BSHELL = "/bin/sh"
  }
}

private val LOG = logger<ProxyCommandImpl>()

/** Logs what [process] writes to stderr, line by line, until it ends. */
internal fun watchProxyCommandProcess(process: Process, log: Logger) {
  try {
    // forEachLine returns at end of stream. A stream closed underneath it surfaces as IOException
    // and is logged at debug level only.
    process.errorStream.bufferedReader().forEachLine { log.info("ProxyCommand stderr: $it") }
  }
  catch (e: IOException) {
    log.debug("The stderr of $process is closed: $e")
  }
}

internal fun ExecutionException.toIOException(): IOException = IOException(message, this)
