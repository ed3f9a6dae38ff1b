// Stand-in for the IDE host's process tools: a process's exit code and its error output, read once it ends.
package com.intellij.execution.processTools

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class ProcessExecutionResult(val exitCode: Int, val stdErr: ByteArray)

suspend fun Process.getBareExecutionResult(): ProcessExecutionResult = withContext(Dispatchers.IO) {
  coroutineScope {
    val stdOut = async { inputStream.transferTo(java.io.OutputStream.nullOutputStream()) }
    val stdErr = async { errorStream.readAllBytes() }
    stdOut.await()
    ProcessExecutionResult(waitFor(), stdErr.await())
  }
}
