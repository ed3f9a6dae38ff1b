/*
 * Base for a container node in the tree. Its id, name, image and running state are all read from
 * the agent container each time they are asked for. Every engine operation is an abstract call
 * that returns a future, so callers are not blocked while the engine works.
 */
package com.intellij.docker.runtimes

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentContainerState
import com.intellij.docker.agent.pipe.DockerLogPipe
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture
import org.jetbrains.annotations.ApiStatus

/**
 * A container in the tree: its engine operations.
 */
abstract class DockerContainerRuntime @ApiStatus.Internal constructor(context: DockerRuntimeContext, project: Project)
  : DockerPhysicalRuntime<DockerAgentContainer>(context, project) {

  @get:ApiStatus.Internal
  abstract val agentContainer: DockerAgentContainer

  override val id: String
    get() = agentContainer.containerId

  /**
   * Container names from the engine start with a slash, which is dropped here: "/web" shows as
   * "web". A container with no name shows its id.
   */
  override val presentableName: String
    get() = agentContainer.containerName?.removePrefix("/") ?: id

  val imageId: String
    get() = agentContainer.imageId

  /**
   * True only in the Running state; every other state counts as not running.
   */
  val isRunning: Boolean
    get() = agentContainer.containerState.value is DockerAgentContainerState.Running

  /**
   * Each of these lifecycle calls answers with a future that completes when the engine has done
   * the action.
   */
  abstract fun startContainer(): CompletableFuture<Unit?>
  abstract fun restartContainer(): CompletableFuture<Unit?>
  abstract fun pauseContainer(): CompletableFuture<Unit?>
  abstract fun unpauseContainer(): CompletableFuture<Unit?>
  abstract fun stopContainerAsync(): CompletableFuture<Unit?>
  abstract fun deleteContainer(): CompletableFuture<Unit?>

  @ApiStatus.Internal
  abstract fun showLog(showTimestamps: Boolean, tail: Int): CompletableFuture<DockerLogPipe>

  @ApiStatus.Internal
  abstract fun processesJson(): CompletableFuture<String>

  @ApiStatus.Internal
  abstract fun attach(): CompletableFuture<DockerTerminalPipe>

  @ApiStatus.Internal
  abstract fun exec(command: String, asRoot: Boolean): CompletableFuture<DockerTerminalPipe>

  /**
   * Runs the command and gives its collected output as bytes; includeErr decides whether the error
   * stream is part of it.
   */
  @ApiStatus.Internal
  abstract fun captureExecOutput(command: Array<String>, includeErr: Boolean): CompletableFuture<ByteArray>

  /**
   * The callback edits the container's settings in the form of the docker-java creation command.
   */
  @ApiStatus.Internal
  abstract fun updateContainer(modifyConfig: (CreateContainerCmd) -> Unit): CompletableFuture<Unit?>
}
