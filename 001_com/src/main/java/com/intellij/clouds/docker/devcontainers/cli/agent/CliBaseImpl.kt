/*
 * Starts the configured executable as a local OS process and wraps it in AsyncCliProcessImpl
 * together with the space-joined command line. Both exec paths build the process through
 * createProcess. execAsyncRaw leaves the process streams to the caller. doExecAsync launches three
 * IO coroutines on the injected scope that forward stdout lines, stderr lines and the exit code to
 * the callbacks.
 */
package com.intellij.clouds.docker.devcontainers.cli.agent

import com.intellij.docker.agent.cli.AsyncCliProcess
import com.intellij.docker.agent.cli.Cli
import java.io.File
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal abstract class CliBaseImpl(
  override val exePath: String,
  private val coroutineScope: CoroutineScope,
) : Cli.Base(exePath, emptyMap()) {

  /**
   * The base version resolves the string as a local path; subclasses may override it.
   */
  open suspend fun getPath(path: String): Path = Path.of(path)

  open suspend fun <T : Any> execAsyncRaw(
    args: List<String>,
    envs: Map<String, String>,
    workDirectory: String?,
    inputFile: Path?,
    pty: Cli.PtyOptions?,
    resultProducer: (exitCode: Int) -> T
  ): AsyncCliProcess<T> {
    val (command, process) = createProcess(args, envs, workDirectory, inputFile)
    return AsyncCliProcessImpl(process, command.joinToString(" "), resultProducer)
  }

  override suspend fun <T> doExecAsync(
    args: List<String>,
    envs: Map<String, String>,
    handleError: (String) -> Unit,
    handleOutput: (String) -> Unit,
    handleTerminated: (exitCode: Int) -> Unit,
    workDirectory: String?,
    inputFile: Path?,
    pty: Cli.PtyOptions?,
    resultProducer: (exitCode: Int) -> T
  ): AsyncCliProcess<T> {
    // A pseudo-terminal always uses CRLF line endings
    val lineSeparator = if (pty == null) System.getProperty("line.separator", "\n") else "\r\n"
    val (command, process) = createProcess(args, envs, workDirectory, inputFile)
    // Nothing orders these three coroutines, so handleTerminated can run before the last output
    // lines are delivered.
    coroutineScope.launch(Dispatchers.IO) {
      // lines() strips line terminators, so the separator is added back; under a PTY, "ok" arrives
      // as "ok\r\n".
      process.inputReader().lines().forEach { handleOutput(it + lineSeparator) }
    }
    coroutineScope.launch(Dispatchers.IO) {
      process.errorReader().lines().forEach { handleError(it + lineSeparator) }
    }
    coroutineScope.launch(Dispatchers.IO) {
      handleTerminated(process.waitFor())
    }
    return AsyncCliProcessImpl(process, command.joinToString(" "), resultProducer)
  }

  private suspend fun createProcess(args: List<String>,
                                    envs: Map<String, String>,
                                    workDirectory: String?,
                                    inputFile: Path?): Pair<List<String>, Process> {
    val processBuilder = ProcessBuilder()
    // For example, exePath "tool" with args ["ps"] gives the command ["tool", "ps"].
    val command = listOf(exePath) + args
    processBuilder.command(command)
    // With a null directory, the child process inherits the current working directory.
    processBuilder.directory(workDirectory?.let { File(it) })
    processBuilder.environment().putAll(envs)
    if (inputFile != null) processBuilder.redirectInput(inputFile.toFile())
    // start() blocks, so it runs on the IO dispatcher.
    val process = withContext(Dispatchers.IO) {
      processBuilder.start()
    }
    return command to process
  }
}
