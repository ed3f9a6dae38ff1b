/*
 * Runs the remote agent inside a Docker container through a docker exec shell, presenting that
 * exec as the process the agent session talks to. The container extension builds a deploy strategy
 * bound to the container. When the strategy is asked for a shell process, it makes a facade that
 * creates and starts the exec and copies each output frame into in-process pipes. The strategy
 * keeps the agent's process scope, so a later exit code is judged by whether that scope was
 * cancelled.
 */
package com.intellij.docker.ijent

import com.github.dockerjava.api.async.ResultCallback
import com.github.dockerjava.api.model.Frame
import com.github.dockerjava.api.model.StreamType
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.openapi.components.service
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.provider.utils.asEelChannel
import com.intellij.platform.eel.provider.utils.consumeAsEelChannel
import com.intellij.platform.ijent.IjentExecFileProvider
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.ParentOfIjentScopes
import com.intellij.platform.ijent.currentCoroutineDispatcher
import com.intellij.platform.ijent.spi.IjentDeployingOverShellProcessStrategy
import com.intellij.platform.ijent.spi.IjentSessionProcessMediator
import com.intellij.platform.ijent.spi.IjentSessionProvider
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.nio.channels.Pipe
import java.nio.file.Path
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

/**
 * Starts the remote agent inside this container: a shell run by `docker exec` (no terminal, so its output stays binary) takes
 * the agent's binary on its stdin, and the session speaks to the agent over that exec's stdio.
 */
suspend fun DockerAgentContainer.createIjentSession(scope: ParentOfIjentScopes): IjentSession.Posix {
  val strategy = DockerExecDeployStrategy(this, scope, currentCoroutineDispatcher())
  // If the provider returns a session that is not POSIX, this cast throws ClassCastException.
  return strategy.createIjentSession(service<IjentSessionProvider>()) as IjentSession.Posix
}

/** Starts the remote agent inside the devcontainer's container. */
suspend fun Devcontainer.createIjentSession(scope: ParentOfIjentScopes): IjentSession.Posix = agentContainer.createIjentSession(scope)

private class DockerExecDeployStrategy(
  private val container: DockerAgentContainer,
  scope: ParentOfIjentScopes,
  dispatcher: CoroutineDispatcher,
) : IjentDeployingOverShellProcessStrategy.WithShellBootstrap(scope, dispatcher, "IJent in container ${container.containerId}") {
  // Null until a shell process is created; while it is null, only exit code 0 counts as expected.
  private var processScope: IjentScope? = null

  override val ijentExecFileProvider: IjentExecFileProvider get() = service<IjentExecFileProvider>()

  override suspend fun mapPath(path: Path): String? = null

  override suspend fun createShellProcessFacade(ijentProcessScope: IjentScope, script: String): IjentSessionProcessMediator.ProcessFacade {
    processScope = ijentProcessScope
    // Building the facade calls the Docker API and may block, so it runs on the IO dispatcher.
    return withContext(Dispatchers.IO) { DockerExecProcessFacade(ijentProcessScope, container, script) }
  }

  /** Zero, or any code once the agent's scope has been cancelled (the session closed it). */
  override suspend fun isExpectedProcessExit(exitCode: Int): Boolean =
    exitCode == 0 || processScope?.s?.coroutineContext?.job?.isCancelled == true
}

private class DockerExecProcessFacade(scope: IjentScope, container: DockerAgentContainer, script: String) : IjentSessionProcessMediator.ProcessFacade {
  private val client = container.agent.dockerClient
  /**
   * Created without a terminal, so Docker sends stdout and stderr as separate frames and bytes
   * pass unchanged; only the id is kept, and nothing runs until start.
   */
  private val execId = client.execCreateCmd(container.containerId)
    .withAttachStdin(true).withAttachStdout(true).withAttachStderr(true).withTty(false)
    .withCmd("/bin/sh", "-c", script)
    .exec().id
  /**
   * Pipe for stdin: the session writes to the sink and Docker reads the source.
   */
  private val stdinPipe = Pipe.open()
  private val stdoutPipe = Pipe.open()
  private val stderrPipe = Pipe.open()

  private val callback = object : ResultCallback.Adapter<Frame>() {
    override fun onNext(frame: Frame) {
      // Every frame type other than STDERR, such as STDOUT, goes to stdout.
      val sink = if (frame.streamType == StreamType.STDERR) stderrPipe.sink() else stdoutPipe.sink()
      val bytes = ByteBuffer.wrap(frame.payload)
      // A write may take only part of the buffer, so it loops until the buffer is drained; a full
      // pipe makes it wait for the reader.
      while (bytes.hasRemaining()) sink.write(bytes)
    }

    // Besides the base cleanup, closes both output sinks so that readers of stdout and stderr
    // reach end of stream.
    override fun close() {
      super.close()
      stdoutPipe.sink().close()
      stderrPipe.sink().close()
    }
  }

  init {
    // Starts the exec attached, feeding it the stdin pipe's source; exec returns at once and
    // frames arrive through the callback.
    client.execStartCmd(execId).withDetach(false).withTty(false).withStdIn(Channels.newInputStream(stdinPipe.source())).exec(callback)
  }

  override val stdin: EelSendChannel = stdinPipe.sink().asEelChannel()
  override val stdout: EelReceiveChannel = stdoutPipe.source().consumeAsEelChannel()
  override val stderr: EelReceiveChannel = stderrPipe.source().consumeAsEelChannel()

  /**
   * Waits until the callback completes, then asks Docker for the exec's exit code; when none is
   * reported the result is -1, which counts as expected only once the agent scope is cancelled.
   */
  override val exitCode: SafeDeferred<Int> = SafeDeferred(scope.parent.s.async(Dispatchers.IO) {
    callback.awaitCompletion()
    client.inspectExecCmd(execId).exec().exitCodeLong?.toInt() ?: -1
  })

  /**
   * Closing stdin ends the shell's input; closing the callback stops frame delivery and closes the
   * output sinks.
   */
  override suspend fun destroy(): Unit = withContext(Dispatchers.IO) {
    stdinPipe.sink().close()
    callback.close()
  }

  /**
   * A forced stop does the same as destroy; nothing harsher is sent.
   */
  override suspend fun destroyForcibly() = destroy()
}
