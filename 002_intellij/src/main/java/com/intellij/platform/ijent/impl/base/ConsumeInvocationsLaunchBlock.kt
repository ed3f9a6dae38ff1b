/*
 * Runs a supplied handler on one external CLI process and ends that process with the handler's
 * returned status. If the handler throws, it logs the error, writes the message to the process
 * stderr and exits with 1.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.provider.utils.sendWholeText
import com.intellij.platform.ijent.IjentLogger

internal class ConsumeInvocationsLaunchBlock(
  private val processor: suspend (EelExecApi.ExternalCliProcess) -> Int,
  private val process: EelExecApi.ExternalCliProcess,
) {
  suspend fun execute() {
    val result = runExecOfUserCode()


    result.onSuccess { status ->
      process.exit(status)
    }

    // A successful result has no exception, so the success path returns here after its exit call.
    val ex = result.exceptionOrNull() ?: return
    IjentLogger.EXT_CLI_LOG.warn("Error processing external CLI invocation: ${ex.message}", ex)

    val stderr: EelSendChannel = process.stderr
    stderr.sendWholeText("Error processing external CLI invocation: ${ex.message}")

    process.exit(1)
  }

  private suspend fun runExecOfUserCode(): Result<Int> = runCatching {
    processor(process)
  }
}
