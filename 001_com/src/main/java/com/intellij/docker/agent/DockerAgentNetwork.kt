package com.intellij.docker.agent

import com.github.dockerjava.api.model.ContainerNetwork
import com.github.dockerjava.api.model.Network
import java.util.concurrent.CompletableFuture
import org.jetbrains.annotations.ApiStatus

/**
 * A unified representation of a Docker network.
 */
@ApiStatus.Internal
interface DockerAgentNetwork : DockerAgentApplication {
  /**
   * Docker API model of this network, which the delete, connect and disconnect calls act on.
   */
  val network: Network

  /**
   * Delete the network.
   */
  fun deleteNetwork(): CompletableFuture<Unit>

  /**
   * Disconnect the given container from this network.
   */
  fun disconnectContainer(containerId: String): CompletableFuture<Unit>

  /**
   * Connect the given container to this network.
   */
  fun connectContainer(containerId: String, config: ContainerNetwork?): CompletableFuture<Unit>
}
