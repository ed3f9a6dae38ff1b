package com.intellij.docker.agent.cli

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
