package com.intellij.docker.agent.terminal.pipe

import kotlin.coroutines.CoroutineContext
import org.jetbrains.annotations.ApiStatus

/**
 * Where a long operation (a dev container build) reports its progress to the person who started it.
 */
@ApiStatus.Internal
interface DockerMessagesPrinter : CoroutineContext.Element {
  fun printInfo(info: String)
  fun printWarning(warning: String)
  fun printError(error: String)
  fun printSuccess(success: String)

  /** A printer put in a coroutine context is the one the operations run in it report to. */
  override val key: CoroutineContext.Key<*> get() = DockerMessagesPrinter

  companion object : CoroutineContext.Key<DockerMessagesPrinter> {
    /** The printer the coroutine runs with: one put in its context, or a [DockerTerminalPipe.WithTty] put there. */
    fun getMessagesPrinter(context: CoroutineContext): DockerMessagesPrinter? = context[DockerMessagesPrinter] ?: context[DockerTerminalPipe.WithTty]

    val CoroutineContext.messagesPrinter: DockerMessagesPrinter? @JvmName("getContextMessagesPrinter") get() = getMessagesPrinter(this)
  }
}
