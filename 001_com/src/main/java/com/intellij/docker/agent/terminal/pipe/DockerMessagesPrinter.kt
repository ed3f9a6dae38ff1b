package com.intellij.docker.agent.terminal.pipe

import kotlin.coroutines.CoroutineContext
import org.jetbrains.annotations.ApiStatus

/**
 * Where a long operation (a dev container build) reports its progress to the person who started it.
 */
@ApiStatus.Internal
interface DockerMessagesPrinter {
  fun printInfo(info: String)
  fun printWarning(warning: String)
  fun printError(error: String)
  fun printSuccess(success: String)

  companion object {
    /** The printer the coroutine runs with: a [DockerTerminalPipe.WithTty] put in its context. */
    fun getMessagesPrinter(context: CoroutineContext): DockerMessagesPrinter? = context[DockerTerminalPipe.WithTty]
  }
}
