// Stand-in for the IDE host's CapturingProcessHandler and ProcessOutput: runs a command line to its end, collecting its output, within a time-out.
package com.intellij.execution.process

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.progress.ProgressIndicator
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class ProcessOutput(val stdout: String, val stderr: String, val exitCode: Int, val isTimeout: Boolean, val isCancelled: Boolean) {
  /** Whether the process ended by itself with exit code 0; otherwise the output is logged to [logger]. */
  fun checkSuccess(logger: com.intellij.openapi.diagnostic.Logger): Boolean =
    (exitCode == 0 && !isTimeout && !isCancelled).also { if (!it) logger.info("exit code $exitCode\n$stdout\n$stderr") }
}

class CapturingProcessHandler(commandLine: GeneralCommandLine) {
  private val process: Process = commandLine.createProcess()

  /** Waits at most [timeoutMs] for the end; a cancelled [indicator] or the time-out kills the process. */
  fun runProcessWithProgressIndicator(indicator: ProgressIndicator?, timeoutMs: Int): ProcessOutput {
    process.outputStream.close()
    val stdout = StringBuilder()
    val stderr = StringBuilder()
    val readers = listOf(read(process.inputStream, stdout), read(process.errorStream, stderr))
    val deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs.toLong())
    var timeout = false
    var cancelled = false
    while (!process.waitFor(50, TimeUnit.MILLISECONDS)) {
      cancelled = indicator?.isCanceled == true
      timeout = System.nanoTime() > deadline
      if (cancelled || timeout) {
        process.destroyForcibly().waitFor()
        break
      }
    }
    readers.forEach { it.join() }
    return ProcessOutput(stdout.toString(), stderr.toString(), process.exitValue(), timeout, cancelled)
  }

  private fun read(input: InputStream, to: StringBuilder): Thread = thread(isDaemon = true) {
    to.append(input.readBytes().toString(Charsets.UTF_8))
  }
}
