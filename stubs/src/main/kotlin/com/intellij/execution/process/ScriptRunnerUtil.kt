// Stand-in for the IDE host's ScriptRunnerUtil: runs a command line and gives what it printed on stdout.
package com.intellij.execution.process

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine

object ScriptRunnerUtil {
  @JvmStatic
  @Throws(ExecutionException::class)
  fun getProcessOutput(commandLine: GeneralCommandLine): String {
    val process = try {
      commandLine.createProcess()
    }
    catch (e: ProcessNotCreatedException) {
      throw ExecutionException(e.message, e)
    }
    process.outputStream.close()
    return process.inputStream.bufferedReader(commandLine.charset).readText().also { process.waitFor() }
  }
}
