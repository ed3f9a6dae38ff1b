package com.intellij.docker.agent.remote

import com.github.dockerjava.api.async.ResultCallback
import com.github.dockerjava.api.model.Frame
import com.github.dockerjava.api.model.StreamType
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.cli.ProcessResult
import com.intellij.docker.agent.util.execOnIO
import java.io.ByteArrayOutputStream
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.future.await
import org.jetbrains.annotations.ApiStatus

/**
 * A command run in a container through the engine: [exitCode] completes when it ends, [result] with its output as well.
 */
@ApiStatus.Internal
class ExecCommandResult(val result: CompletableFuture<ProcessResult>) {
  val exitCode: CompletableFuture<Int> = result.thenApply { it.exitCode }
}

/** Waits for the command and gives its exit code and output. */
@ApiStatus.Internal
suspend fun ExecCommandResult.await(): ProcessResult = result.await()

/** Runs [command] in the container as its default user. */
@ApiStatus.Internal
suspend fun DockerAgentContainer.execCommand(command: Array<String>): ExecCommandResult = execCommand(*command)

/**
 * Runs [command] in the container as [user] (the container's user when null), with the environment [env] added, in
 * [workingDir] (the container's when null); stderr is read apart from stdout unless [mergeStderrIntoStdout].
 */
@ApiStatus.Internal
suspend fun DockerAgentContainer.execCommand(
  vararg command: String,
  user: String? = null,
  mergeStderrIntoStdout: Boolean = false,
  env: List<String> = emptyList(),
  workingDir: String? = null,
): ExecCommandResult {
  val client = agent.dockerClient
  val create = client.execCreateCmd(containerId).withCmd(*command).withAttachStdout(true).withAttachStderr(true)
  user?.let { create.withUser(it) }
  if (env.isNotEmpty()) create.withEnv(env)
  workingDir?.let { create.withWorkingDir(it) }
  val execId = create.execOnIO().id
  val stdout = ByteArrayOutputStream()
  val stderr = ByteArrayOutputStream()
  val callback = execOnIO(client.execStartCmd(execId), object : ResultCallback.Adapter<Frame>() {
    override fun onNext(frame: Frame) {
      val sink = if (frame.streamType == StreamType.STDERR && !mergeStderrIntoStdout) stderr else stdout
      synchronized(sink) { sink.write(frame.payload) }
    }
  })
  // The exit code is asked for once the output stream has ended, off the stream's thread.
  val result = CompletableFuture.supplyAsync {
    callback.awaitCompletion()
    val exitCode = client.inspectExecCmd(execId).exec().exitCodeLong?.toInt() ?: -1
    ProcessResult(exitCode, lines(stdout), lines(stderr))
  }
  return ExecCommandResult(result)
}

private fun lines(bytes: ByteArrayOutputStream): List<String> =
  synchronized(bytes) { bytes.toString(Charsets.UTF_8) }.lines().map { it.removeSuffix("\r") }.dropLastWhile { it.isEmpty() }

/** Runs [command] in the container as root. */
@ApiStatus.Internal
suspend fun DockerAgentContainer.execCommandAsRoot(vararg command: String): ExecCommandResult = execCommand(*command, user = "root")

/** Waits for the command; a non-zero exit fails with what it wrote to stderr. */
@ApiStatus.Internal
@JvmName("awaitResultAndThrowExceptionOnError")
suspend fun ExecCommandResult.awaitAndThrowExceptionOnError(): ProcessResult {
  val result = await()
  if (result.exitCode != 0) {
    throw ApiTaskException("Command exited with code ${result.exitCode}: ${(result.stdErr.ifEmpty { result.stdOut }).joinToString("\n")}")
  }
  return result
}

@ApiStatus.Internal
suspend fun awaitAndThrowExceptionOnError(result: ExecCommandResult): ProcessResult = result.awaitAndThrowExceptionOnError()
