/*
 * Runs a command-line executable as a child process and reports its output through callbacks. A
 * command line is either built from arguments or taken from the caller and normalized: the
 * executor's exe path and additional environment are applied, then the subclass hook
 * `customizeCommandLine`. The process is created away from the calling coroutine, by
 * `processCreator` if one was given. Its output then goes to an `OSProcessHandler` whose listener
 * converts line endings, routes stdout and stderr to the callbacks and may also copy them to the
 * log. `execAsyncRaw` returns the bare process without a handler.
 */
package com.intellij.docker.cli

import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.cli.AsyncCliProcess
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.terminal.pipe.isVerboseLoggingEnabled
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.PtyCommandLine
import com.intellij.execution.process.AnsiEscapeDecoder
import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessNotCreatedException
import com.intellij.execution.process.ProcessOutputType
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.openapi.util.Key
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.fs.getPath
import com.intellij.platform.eel.provider.asNioPath
import com.intellij.util.io.BaseOutputReader
import com.intellij.util.io.computeDetached
import org.jetbrains.annotations.ApiStatus
import java.nio.charset.StandardCharsets
import java.nio.file.Path

/**
 * When `processCreator` is null, processes come from `GeneralCommandLine.createProcess()`.
 * `eelApiProvider` is read only by `getPath`.
 */
open class CliExecutor @ApiStatus.Internal @JvmOverloads constructor(
  exe: String,
  private val additionalEnvs: Map<String, String> = emptyMap(),
  private val processCreator: (suspend (GeneralCommandLine) -> Process)? = null,
  private val eelApiProvider: suspend () -> EelApi = { defaultEel }
) : Cli.Base(exe, additionalEnvs) {

  // Creation failures pass through `mapProcessCreationException` and are rethrown as
  // `ProcessNotCreatedException`, not wrapped in `ApiTaskException`.
  @ApiStatus.Internal
  suspend fun createProcess(generalCommandLine: GeneralCommandLine): Process =
    doCreateProcess(normalize(generalCommandLine))

  // The result producer ignores the exit code, so the returned process yields `Unit`.
  @ApiStatus.Internal
  suspend fun execAsync(
    commandLine: GeneralCommandLine,
    handleError: (String) -> Unit,
    handleOutput: (String) -> Unit,
    handleTerminated: (Int) -> Unit
  ): AsyncCliProcess<Unit> =
    createAsyncCliProcess(normalize(commandLine), handleError, handleOutput, handleTerminated) { }

  @ApiStatus.Internal
  final override suspend fun <T> doExecAsync(
    args: List<String>,
    envs: Map<String, String>,
    handleError: (String) -> Unit,
    handleOutput: (String) -> Unit,
    handleTerminated: (Int) -> Unit,
    workDirectory: String?,
    inputFile: Path?,
    pty: Cli.PtyOptions?,
    resultProducer: (Int) -> T
  ): AsyncCliProcess<T> {
    // This path does not go through `normalize`, so the customization hook is applied on the next
    // line instead.
    val commandLine = createCommandLine(this, args, workDirectory, inputFile, pty, envs)
    customizeCommandLine(commandLine)
    return createAsyncCliProcess(commandLine, handleError, handleOutput, handleTerminated, resultProducer)
  }

  // Mutates and returns the same instance. The existing parameters are taken out and added back
  // after the exe path and `additionalEnvs` are set, so the caller's arguments keep their order.
  private fun normalize(cmd: GeneralCommandLine): GeneralCommandLine {
    val params = cmd.parametersList.list
    cmd.parametersList.clearAll()
    cmd.withExePath(this.exePath)
    cmd.withEnvironment(additionalEnvs)
    cmd.addParameters(params)
    customizeCommandLine(cmd)
    return cmd
  }

  // Subclass hook that does nothing by default. It runs once per command line, from `normalize` or
  // from `doExecAsync`.
  internal open fun customizeCommandLine(commandLine: GeneralCommandLine) {}

  // Whitespace-only chunks are dropped, but the untrimmed text is what gets logged.
  private fun logInfo(text: String, outputType: Key<*>) {
    val trimmed = text.trim()
    if (!trimmed.isBlank()) {
      logger.info(text)
    }
  }

  private fun logWarn(text: String, outputType: Key<*>) {
    val trimmed = text.trim()
    if (!trimmed.isBlank()) {
      logger.warn(text)
    }
  }

  // The handler is started before it is returned, so callbacks can fire before the caller holds
  // the result.
  internal suspend fun <T> createAsyncCliProcess(
    commandLine: GeneralCommandLine,
    handleError: (String) -> Unit,
    handleOutput: (String) -> Unit,
    handleTerminated: (Int) -> Unit,
    resultProducer: (Int) -> T
  ): AsyncCliProcessImpl<T> {
    try {
      val process = doCreateProcess(commandLine)
      // A PTY command line gets terminal-mode reader options. Any other command line gets a plain
      // handler that decodes output with the command line's charset.
      val handler = if (commandLine is PtyCommandLine) {
        // PTY output is read in terminal mode
        object : OSProcessHandler(process, commandLine.commandLineString, commandLine.charset) {
          override fun readerOptions(): BaseOutputReader.Options = BaseOutputReader.Options.forTerminalPtyProcess()
        }
      }
      else {
        OSProcessHandler(process, commandLine.commandLineString, commandLine.charset)
      }
      val exePath = commandLine.exePath
      // In mirror mode the caller's callback runs first. The text then passes through a single
      // ANSI decoder shared by both streams, and stderr is logged as a warning and stdout as info.
      val listener: MyProcessListener = when {
        shouldMirrorCliOutputToLog(exePath, isVerboseLoggingEnabled()) -> {
          // mirror the CLI output to the log
          val ansiDecoder = AnsiEscapeDecoder()
          val mixinErrorHandler = { error: String ->
            handleError.invoke(error)
            ansiDecoder.escapeText(error, ProcessOutputTypes.STDERR) { text, outputType -> logWarn(text, outputType) }
            Unit
          }
          val mixinOutputHandler = { output: String ->
            handleOutput.invoke(output)
            ansiDecoder.escapeText(output, ProcessOutputTypes.STDOUT) { text, outputType -> logInfo(text, outputType) }
            Unit
          }
          MyProcessListener(mixinErrorHandler, mixinOutputHandler, handleTerminated)
        }

        else -> {
          // no debug output
          MyProcessListener(handleError, handleOutput, handleTerminated)
        }
      }
      handler.addProcessListener(listener)
      handler.startNotify()
      return AsyncCliProcessImpl(handler, resultProducer)
    }
    catch (e: ProcessNotCreatedException) {
      // Uses the exception's localized message if there is one, and its `toString()` otherwise.
      throw ApiTaskException(e.localizedMessage ?: e.toString(), e)
    }
  }

  private suspend fun doCreateProcess(generalCommandLine: GeneralCommandLine): Process {
    try {
      // The elvis fallback applies only when `processCreator` is null, because its result is a
      // non-null `Process`.
      return computeDetached { processCreator?.invoke(generalCommandLine) ?: generalCommandLine.createProcess() }
    }
    catch (e: ProcessNotCreatedException) {
      // The overridable hook may replace the exception; by default it rethrows the same one.
      throw mapProcessCreationException(e)
    }
  }

  @ApiStatus.Internal
  protected open fun mapProcessCreationException(e: ProcessNotCreatedException): ProcessNotCreatedException =
    e

  @ApiStatus.Internal
  open suspend fun <T> execAsyncRaw(
    args: List<String>,
    envs: Map<String, String>,
    workDirectory: String?,
    inputFile: Path?,
    pty: Cli.PtyOptions?,
    resultProducer: (Int) -> T
  ): AsyncCliProcess<T> {
    try {
      val commandLine = normalize(createCommandLine(this, args, workDirectory, inputFile, pty, envs))
      val process = doCreateProcess(commandLine)
      // No handler or listener is attached, so the caller must read the process streams itself.
      return RawCliProcess(process, resultProducer, commandLine)
    }
    catch (e: ProcessNotCreatedException) {
      throw ApiTaskException(e.localizedMessage ?: e.toString(), e)
    }
  }

  @ApiStatus.Internal
  open suspend fun getPath(path: String): Path {
    // Resolves the string in the file system of the provided `EelApi` and converts it to an NIO
    // path.
    val eel = eelApiProvider.invoke()
    return eel.fs.getPath(path).asNioPath()
  }

  @ApiStatus.Internal
  companion object {

    private fun createCommandLine(
      cliExecutor: CliExecutor,
      args: List<String>,
      workDirectory: String?,
      inputFile: Path?,
      pty: Cli.PtyOptions?,
      envs: Map<String, String>
    ): GeneralCommandLine {
      // With PTY options, the command line gets the requested rows and columns, console mode off
      // and the CONSOLE parent-environment type.
      val line = if (pty != null) {
        PtyCommandLine().apply {
          withConsoleMode(false)
          withInitialRows(pty.rows)
          withInitialColumns(pty.columns)
          withParentEnvironmentType(GeneralCommandLine.ParentEnvironmentType.CONSOLE)
        }
      }
      else {
        GeneralCommandLine()
      }
      line.apply {
        withExePath(cliExecutor.exePath)
        withWorkDirectory(workDirectory)
        withEnvironment(envs)
        // UTF-8 is fixed here, and `OSProcessHandler` later decodes the output with this charset.
        withCharset(StandardCharsets.UTF_8)
        addParameters(args)
        // When given, the file's contents are fed to the process's standard input.
        if (inputFile != null) {
          withInput(inputFile.toFile())
        }
      }
      return line
    }
  }

  // Every callback defaults to a no-op, so listeners can be created with only some handlers.
  private open class MyProcessListener(
    private val handleError: (String) -> Unit = {},
    private val handleOutput: (String) -> Unit = {},
    private val handleTerminated: (Int) -> Unit = {}
  ) : ProcessAdapter() {

    override fun processTerminated(event: ProcessEvent) {
      handleTerminated.invoke(event.exitCode)
    }

    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
      // line endings are converted to CRLF
      val normalizedText = event.text.replace("\r", "").replace("\n", "\r\n")
      // Output types that are neither stdout nor stderr, such as system messages, reach neither
      // callback.
      if (ProcessOutputType.isStdout(outputType)) {
        handleOutput.invoke(normalizedText)
      }
      else if (ProcessOutputType.isStderr(outputType)) {
        handleError.invoke(normalizedText)
      }
    }
  }
}
