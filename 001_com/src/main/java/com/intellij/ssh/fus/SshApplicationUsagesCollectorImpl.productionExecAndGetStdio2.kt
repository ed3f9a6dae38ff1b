package com.intellij.ssh.fus

import com.intellij.openapi.diagnostic.debug
import com.intellij.ssh.fus.SshApplicationUsagesCollectorImpl.ExecAndGetOutputResult
import com.intellij.ssh.process.SshExecProcess
import com.intellij.util.io.computeDetached
import com.intellij.util.io.copyToAsync

import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.productionExecAndGetStdio2(
  process: SshExecProcess,
  stdoutBuffer: ByteArrayOutputStream,
  user: String,
  host: String,
  port: Int,
): ExecAndGetOutputResult {
  // Closes stdin concurrently so the remote command sees no further input while stdout is copied.
  launch {
    computeDetached {
      process.outputStream.close()
    }
  }
  // Copies stdout until EOF before the exit wait begins.
  process.inputStream.copyToAsync(stdoutBuffer)

  // Bounded wait: after five seconds the process is destroyed and its partial output is returned
  // as a failure.
  val processHasExited = computeDetached {
    process.waitFor(5, TimeUnit.SECONDS)
  }
  return when {
    !processHasExited -> {
      LOG.info("The process for getting stats on remote SSH server $user@$host:$port hasn't exited, it will be destroyed")
      process.destroy()
      ExecAndGetOutputResult.Failure(-1, stdoutBuffer.toByteArray().toString(Charsets.UTF_8))
    }
    process.exitValue() != 0 -> {
      LOG.debug { "The process for getting stats exited with code ${process.exitValue()}" }

      ExecAndGetOutputResult.Failure(-1, stdoutBuffer.toByteArray().toString(Charsets.UTF_8))
    }
    else -> {
      ExecAndGetOutputResult.Success(stdoutBuffer.toByteArray().toString(Charsets.UTF_8))
    }
  }
}
