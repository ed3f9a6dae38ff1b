/*
 * Builds a Docker image for a deployment config through the agent's client and suspends until the
 * build callback resumes the coroutine with an id and tag. The build fails at once if the agent is
 * not connected. Cancelling the coroutine is routed to a handler around the callback. Build output
 * goes to the tty sink, which by default is TtySink.NULL.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.DockerClient
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.i18n.DockerAgentBundle
import com.intellij.docker.agent.progress.DockerImageBuilder
import com.intellij.docker.agent.progress.DockerImageBuilderResult
import com.intellij.docker.agent.progress.TtySink
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Obsolete
@ApiStatus.Internal
class DockerDefaultImageBuilder(
  private val config: DockerAgentDeploymentConfig,
  private val agent: DockerAgent,
  /** Where the build's steps, output and error are printed. */
  private val ttySink: TtySink = TtySink.NULL,
) : DockerImageBuilder<DockerImageBuilderResult> {
  /**
   * The client is read from the agent once, when this builder is created.
   */
  private val client = agent.dockerClient

  @Throws(ApiTaskException::class)
  override suspend fun build(): DockerImageBuilderResult {
    if (!agent.isConnected) {
      throw ApiTaskException(DockerAgentBundle.message("DockerDefaultImageBuilder.not.connected.to.docker"))
    }
    // The pair is whatever BuildCallback resumes the continuation with, destructured as image id
    // and tag.
    val (id, tag) = suspendCancellableCoroutine { continuation ->
      val buildCallback = BuildCallback(continuation, ttySink)
      // The handler is registered before the build starts, so a cancellation during the build
      // reaches the callback.
      continuation.invokeOnCancellation(CancellationHandler(buildCallback))

      // Mark the beginning of the build in the output
      ttySink.coloredTtyPrintln(DockerAgentBundle.message("DockerDefaultImageBuilder.building.image"), TtySink.Colors.BLUE)

      val buildImageCmd = BuildImageCmdWithCleanup.forConfig(client, config)
      // The sink is attached before execution so that the command's output is printed to it.
      buildImageCmd.withTtySink(ttySink)
      buildImageCmd.execBuildImage(buildCallback)
    }
    return DockerImageBuilderResult(id, tag)
  }
}
