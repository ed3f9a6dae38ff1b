package com.intellij.docker.agent.cli

import com.intellij.docker.agent.ApiTaskException
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/**
 * A command-line program (docker, podman, minikube ...) run with arguments.
 */
@ApiStatus.Internal
interface Cli {
  /**
   * Runs the program to its end and hands its stdout lines to [handleResult]; a non-zero exit fails with its stderr.
   */
  suspend fun <T> run(vararg tokens: String, handleResult: (List<String>) -> T): T

  suspend fun execAsync(args: List<String>): AsyncCliProcess<ProcessResult>

  suspend fun execAsyncWithResult(
    tokens: List<String>,
    envs: Map<String, String> = emptyMap(),
    inputFile: Path? = null,
    workDirectory: String? = null,
    handleOutput: (line: String) -> Unit = {},
    handleError: (line: String) -> Unit = {},
    pty: PtyOptions? = null,
    handleTerminated: (Int) -> Unit = {},
  ): AsyncCliProcess<ProcessResult>

  suspend fun <T> execAsyncRaw(
    args: List<String>,
    workDirectory: String? = null,
    handleStdOut: ((String) -> Unit)?,
    handleStdErr: ((String) -> Unit)?,
    handleTerminated: (Int) -> T,
  ): AsyncCliProcess<T>

  data class PtyOptions(val rows: Int, val columns: Int)

  /** A run that exited with a non-zero code: its message is the program's stderr. */
  class ExitCodeException(val result: ProcessResult, message: String) : ApiTaskException(message)

  /**
   * A program run by [doExecAsync], with [envs] added to each run: the other forms are made of that one.
   */
  abstract class Base(exe: String, private val envs: Map<String, String>) : Cli {
    open val exePath: String = exe

    abstract suspend fun <T> doExecAsync(
      args: List<String>,
      envs: Map<String, String>,
      handleError: (String) -> Unit,
      handleOutput: (String) -> Unit,
      handleTerminated: (Int) -> Unit,
      workDirectory: String?,
      inputFile: Path?,
      pty: PtyOptions?,
      resultProducer: (Int) -> T,
    ): AsyncCliProcess<T>

    override suspend fun <T> run(vararg tokens: String, handleResult: (List<String>) -> T): T {
      val result = execAsync(tokens.toList()).await()
      if (result.exitCode != 0) {
        throw ExitCodeException(result, result.stdErr.joinToString("\n").ifBlank { "`$exePath ${tokens.joinToString(" ")}` exited with ${result.exitCode}" })
      }
      return handleResult(result.stdOut)
    }

    override suspend fun execAsync(args: List<String>): AsyncCliProcess<ProcessResult> = execAsyncWithResult(args)

    override suspend fun execAsyncWithResult(
      tokens: List<String>,
      envs: Map<String, String>,
      inputFile: Path?,
      workDirectory: String?,
      handleOutput: (line: String) -> Unit,
      handleError: (line: String) -> Unit,
      pty: PtyOptions?,
      handleTerminated: (Int) -> Unit,
    ): AsyncCliProcess<ProcessResult> {
      val out = StringBuffer()
      val err = StringBuffer()
      fun lines(text: CharSequence) = text.lines().map { it.removeSuffix("\r") }.dropLastWhile { it.isEmpty() }
      return doExecAsync(tokens, this.envs + envs, { err.append(it); handleError(it) }, { out.append(it); handleOutput(it) },
                         handleTerminated, workDirectory, inputFile, pty) { code -> ProcessResult(code, lines(out), lines(err)) }
    }

    override suspend fun <T> execAsyncRaw(
      args: List<String>,
      workDirectory: String?,
      handleStdOut: ((String) -> Unit)?,
      handleStdErr: ((String) -> Unit)?,
      handleTerminated: (Int) -> T,
    ): AsyncCliProcess<T> = doExecAsync(args, envs, handleStdErr ?: {}, handleStdOut ?: {}, {}, workDirectory, null, null, handleTerminated)
  }
}

/**
 * A started program: its stdin, the process itself, and the result it ends with.
 */
@ApiStatus.Internal
interface AsyncCliProcess<T> {
  val processInput: java.io.OutputStream
  val process: Process

  suspend fun await(): T
}

@ApiStatus.Internal
data class ProcessResult(val exitCode: Int, val stdOut: List<String>, val stdErr: List<String>)

/**
 * The command-line programs an agent uses beside the engine API.
 */
@ApiStatus.Internal
interface DockerCliFacade {
  fun docker(): DockerCli

  fun general(exe: String): Cli

  suspend fun fetchHostEnvs(): Map<String, String>
}

/** The `colima` program. */
@ApiStatus.Internal
interface ColimaCli : Cli
