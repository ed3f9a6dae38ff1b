// Stand-in for the IDE host's ExecUtil: runs a command line and returns its output.
package com.intellij.execution.util

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.CapturingProcessHandler
import com.intellij.execution.process.ProcessOutput

object ExecUtil {
  @JvmStatic
  fun execAndGetOutput(commandLine: GeneralCommandLine, timeoutMs: Int): ProcessOutput =
    CapturingProcessHandler(commandLine).runProcessWithProgressIndicator(null, timeoutMs)

  /** The first line [commandLine] prints, or null. */
  @JvmStatic fun execAndReadLine(commandLine: GeneralCommandLine): String? =
    runCatching { commandLine.createProcess().inputStream.bufferedReader().use { it.readLine() } }.getOrNull()
}
