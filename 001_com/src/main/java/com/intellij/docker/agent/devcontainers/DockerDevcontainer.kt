/*
 * Handles a dev container that is one plain container: starting, stopping and deleting go straight
 * to the agent container and wait until done. Any shutdown action other than none, null included,
 * stops it.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties
import kotlinx.coroutines.future.await
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerDevcontainer(agentContainer: DockerAgentContainer) : Devcontainer(agentContainer) {

  override suspend fun doStart() { agentContainer.startContainer().await() }

  override suspend fun stop() { agentContainer.stopContainer().await() }

  override suspend fun delete() { agentContainer.deleteContainer().await() }

  override suspend fun performShutdown(shutdownAction: DevcontainerProperties.ShutdownAction?) {
    when (shutdownAction) {
      DevcontainerProperties.ShutdownAction.none -> {
      }
      else -> stop()
    }
  }

}
