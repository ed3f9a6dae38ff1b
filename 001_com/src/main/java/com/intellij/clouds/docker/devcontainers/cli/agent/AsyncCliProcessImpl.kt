package com.intellij.clouds.docker.devcontainers.cli.agent

import com.intellij.docker.agent.cli.AsyncCliProcess
import java.io.OutputStream
import kotlinx.coroutines.future.await

/**
 * A program started by [CliBaseImpl]: its result is made from its exit code once it ends; [commandLine] names it.
 */
internal class AsyncCliProcessImpl<T>(
  override val process: Process,
  private val commandLine: String,
  private val resultProducer: (exitCode: Int) -> T,
) : AsyncCliProcess<T> {
  override val processInput: OutputStream get() = process.outputStream

  override suspend fun await(): T = resultProducer(process.onExit().await().exitValue())

  override fun toString(): String = commandLine
}
