package com.intellij.docker.remoteRunRuntime

import com.intellij.docker.agent.DockerAgentContainer

/** A container of a [RemoteDockerRuntime]'s engine. */
class RemoteDockerApplicationRuntime private constructor(val dockerRuntime: RemoteDockerRuntime, val agentContainer: DockerAgentContainer) {
  companion object {
    @JvmStatic
    fun create(dockerRuntime: RemoteDockerRuntime, container: DockerAgentContainer): RemoteDockerApplicationRuntime =
      RemoteDockerApplicationRuntime(dockerRuntime, container)
  }
}
