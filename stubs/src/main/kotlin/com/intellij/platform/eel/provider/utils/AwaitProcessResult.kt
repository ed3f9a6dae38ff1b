// Stand-in for the IDE host's environment API (eel): waiting for a process's end and its whole output.
package com.intellij.platform.eel.provider.utils

import com.intellij.platform.eel.EelProcess
import com.intellij.platform.eel.EelProcessExecutionResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

suspend fun EelProcess.awaitProcessResult(): EelProcessExecutionResult = withContext(Dispatchers.IO) {
  val process = convertToJavaProcess()
  val stderr = async { process.errorStream.readAllBytes() }
  val stdout = process.inputStream.readAllBytes()
  EelProcessExecutionResult(runInterruptible { process.waitFor() }, stdout, stderr.await())
}
