package com.intellij.docker.remoteRunRuntime

import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.deploy
import kotlinx.coroutines.runBlocking

/** A container of a [RemoteDockerRuntime]'s engine. */
class RemoteDockerApplicationRuntime private constructor(val dockerRuntime: RemoteDockerRuntime, val agentContainer: DockerAgentContainer) {
  val containerId: String get() = agentContainer.containerId

  /** Removes the container, running or not; blocks until it is gone. */
  fun removeContainer() {
    agentContainer.deleteContainer().get()
  }

  companion object {
    @JvmStatic
    fun create(dockerRuntime: RemoteDockerRuntime, container: DockerAgentContainer): RemoteDockerApplicationRuntime =
      RemoteDockerApplicationRuntime(dockerRuntime, container)

    /** Deploys [config] on the runtime's engine (its image built or pulled, a container created, and started unless it is to be created only); blocks. */
    @JvmStatic
    fun create(dockerRuntime: RemoteDockerRuntime, config: DockerAgentDeploymentConfig): RemoteDockerApplicationRuntime {
      val result = runBlocking { dockerRuntime.agent.createDeployment(config) { it }.deploy() }
      val container = result.createdAgentContainer ?: error("No container was created from ${result.imageId}")
      return RemoteDockerApplicationRuntime(dockerRuntime, container)
    }
  }
}
