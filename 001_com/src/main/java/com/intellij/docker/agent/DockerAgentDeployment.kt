package com.intellij.docker.agent

import org.jetbrains.annotations.ApiStatus

/**
 * A deployment prepared by createDeployment: its image is built or pulled and a container created and started from it.
 */
@ApiStatus.Internal
interface DockerAgentDeployment {
  suspend fun deploy(): DockerAgentApplication.ContainerUpdateResult
}

@ApiStatus.Internal
suspend fun DockerAgentDeployment.deploy(): DockerAgentApplication.ContainerUpdateResult = deploy()
