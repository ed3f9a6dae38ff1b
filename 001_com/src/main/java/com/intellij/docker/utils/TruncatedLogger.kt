/*
 * Wraps a process so that, with trace logging on, the bytes read from its stdout and written to
 * its stdin are logged as text. LoggingProcess delegates every Process method to the wrapped
 * process except the input and output streams. Those are filter streams that pass each chunk to a
 * TruncatedLogger around the real read or write. Each direction has its own logger and therefore
 * its own 1000-byte budget. The error stream is passed through and not logged.
 */
package com.intellij.docker.utils

import com.intellij.openapi.diagnostic.Logger
import java.io.FilterInputStream
import java.io.FilterOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CompletableFuture
import org.jetbrains.annotations.ApiStatus

/**
 * With trace logging on, returns this process with what it reads and writes logged at trace level (at most 1000 bytes
 * of each stream); otherwise the process itself.
 */
@ApiStatus.Internal
fun Process.withLoggingStreamsOnTraceLevel(command: List<String>, logger: Logger, stdoutPrefix: String): Process {
  // Without trace logging the original process is returned and no streams are wrapped.
  if (!logger.isTraceEnabled()) return this
  logger.trace("$stdoutPrefix: ${command.joinToString(" ")}")
  // The process's stdout feeds the "out" logger and what the caller writes to its stdin feeds the
  // "in" logger.
  return LoggingProcess(this, TruncatedLogger { logger.trace("$stdoutPrefix out: $it") }, TruncatedLogger { logger.trace("$stdoutPrefix in: $it") })
}

private class LoggingProcess(private val process: Process, stdoutLogger: TruncatedLogger, stdinLogger: TruncatedLogger) : Process() {
  private val input = object : FilterInputStream(process.inputStream) {
    override fun read(): Int = super.read().also { stdoutLogger.logSingleByteRead(it) }

    // Logs the count actually read, not len; a result of -1 is logged as [EOF] and 0 logs nothing.
    override fun read(b: ByteArray, off: Int, len: Int): Int = super.read(b, off, len).also { stdoutLogger.logBytes(b, off, it) }
  }

  private val output = object : FilterOutputStream(process.outputStream) {
    override fun write(b: Int) {
      // Logged before the write, so a write that throws still shows up in the log.
      stdinLogger.logSingleByteWrite(b)
      out.write(b)
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
      stdinLogger.logBytes(b, off, len)
      out.write(b, off, len)
    }
  }

  override fun getInputStream(): InputStream = input
  override fun getOutputStream(): OutputStream = output
  override fun getErrorStream(): InputStream = process.errorStream
  override fun waitFor(): Int = process.waitFor()
  override fun exitValue(): Int = process.exitValue()
  override fun destroy() = process.destroy()
  override fun isAlive(): Boolean = process.isAlive
  override fun pid(): Long = process.pid()
  /**
   * Completes with this wrapper rather than the inner process.
   */
  override fun onExit(): CompletableFuture<Process> = process.onExit().thenApply { this }
}

private class TruncatedLogger(private val log: (String) -> Unit) {
  /**
   * Content bytes logged so far, never above 1000; shared by every call on this instance.
   */
  private var alreadyLoggedBytes = 0

  fun logSingleByteRead(value: Int) {
    if (value == -1) {
      log(EOF_MARKER)
    }
    else {
      logBytes(byteArrayOf(value.toByte()))
    }
  }

  fun logSingleByteWrite(value: Int) {
    // Keeps only the low 8 bits, the byte that OutputStream.write(int) writes.
    logBytes(byteArrayOf((value and 0xFF).toByte()))
  }

  // Logs at most 1000 bytes of content in total; later chunks only report their size.
  fun logBytes(b: ByteArray, off: Int = 0, len: Int = b.size) {
    if (len == 0) {
      return
    }
    // With 900 bytes already logged and a 300-byte chunk, the third branch logs 100 bytes plus
    // "... truncated 200 bytes" and sets the counter to 1000.
    val message = if (len == -1) {
      EOF_MARKER
    }
    else if (alreadyLoggedBytes >= 1000) {
      "... truncated $len bytes"
    }
    else if (alreadyLoggedBytes + len > 1000) {
      val bytesToLog = 1000 - alreadyLoggedBytes
      alreadyLoggedBytes = 1000
      // Decodes the bytes with the platform default charset.
      String(b, off, bytesToLog) + "... truncated ${len - bytesToLog} bytes"
    }
    else {
      alreadyLoggedBytes += len
      String(b, off, len)
    }
    log(message)
  }

  companion object {
    private const val EOF_MARKER = "[EOF]"
  }
}
