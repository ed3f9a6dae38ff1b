/*
 * Represents one Docker network in the tree, wrapping the agent network whose Network model gives
 * the id. Unlike the image runtime, replacing the agent network does not rebuild a status.
 * Subclasses implement deletion, predefined checks and connecting or disconnecting containers as
 * operations returning futures.
 */
package com.intellij.docker.runtimes

import com.github.dockerjava.api.model.ContainerNetwork
import com.github.dockerjava.api.model.Network
import com.intellij.docker.agent.DockerAgentNetwork
import com.intellij.docker.runtimes.presentation.DockerNetworkRuntimePresentationInterface
import com.intellij.openapi.project.Project

import java.util.concurrent.CompletableFuture

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
abstract class DockerNetworkRuntime(context: DockerRuntimeContext, agentApplication: DockerAgentNetwork, project: Project) :
  DockerPhysicalRuntime<DockerAgentNetwork>(context, project),
  DockerNetworkRuntimePresentationInterface {

  @Volatile
  override var agentApplication: DockerAgentNetwork = agentApplication
    internal set

  val network: Network
    get() = agentApplication.network

  override val id: String get() = network.id

  abstract fun isPredefined(): Boolean

  abstract fun deleteNetwork(): CompletableFuture<Unit>

  /**
   * With a null config the container is connected without extra network settings.
   */
  abstract fun connectContainer(containerId: String, config: ContainerNetwork? = null): CompletableFuture<Unit>

  abstract fun disconnectContainer(containerId: String): CompletableFuture<Unit>
}
