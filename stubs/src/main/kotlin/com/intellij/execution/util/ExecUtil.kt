// Stand-in for the IDE host's ExecUtil: runs a command line and collects its output.
package com.intellij.execution.util

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.ProcessOutput
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

object ExecUtil {
  /** The output of [commandLine]; a run longer than [timeoutInMilliseconds] is killed and has exit code -1. */
  @JvmStatic fun execAndGetOutput(commandLine: GeneralCommandLine, timeoutInMilliseconds: Int): ProcessOutput {
    val process = commandLine.createProcess()
    var stderr = ""
    val errReader = thread { stderr = process.errorStream.bufferedReader().readText() }
    val stdout = StringBuilder()
    val outReader = thread { stdout.append(process.inputStream.bufferedReader().readText()) }
    val finished = process.waitFor(timeoutInMilliseconds.toLong(), TimeUnit.MILLISECONDS)
    if (!finished) process.destroyForcibly()
    outReader.join()
    errReader.join()
    return ProcessOutput(stdout.toString(), stderr, if (finished) process.exitValue() else -1)
  }

  /** The first line [commandLine] prints, or null. */
  @JvmStatic fun execAndReadLine(commandLine: GeneralCommandLine): String? =
    runCatching { commandLine.createProcess().inputStream.bufferedReader().use { it.readLine() } }.getOrNull()
}
