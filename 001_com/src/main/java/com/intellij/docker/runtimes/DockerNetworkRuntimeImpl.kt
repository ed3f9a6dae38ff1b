/*
 * Network node over an agent network. Its status text is the network's driver, and the names
 * bridge, host and none are treated as predefined. Delete, connect and disconnect are passed to
 * the agent, and delete is wrapped in the DELETING transition.
 */
package com.intellij.docker.runtimes

import com.github.dockerjava.api.model.ContainerNetwork
import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerStatus
import com.intellij.docker.DockerTransitionStatus
import com.intellij.docker.agent.DockerAgentNetwork
import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture
import org.jetbrains.annotations.ApiStatus

/** The networks every engine has, which cannot be deleted. */
private val PREDEFINED_NETWORKS = setOf("bridge", "host", "none")

@ApiStatus.Internal
class DockerNetworkRuntimeImpl(context: DockerRuntimeContext, agentApplication: DockerAgentNetwork, project: Project)
  : DockerNetworkRuntime(context, agentApplication, project) {

  init {
    // The text is a lambda, so the driver is read each time it is shown; an unknown driver gives
    // empty text.
    runtimeStatusState.value = DockerStatus.create(DockerIcons.Network) { network.driver.orEmpty() }
  }

  // A network with no name shows its id.
  override val presentableName: String
    get() = network.name ?: id

  override val detailsProvider: DockerRuntimeDetailsProvider
    get() = DockerRuntimeDetailsProvider.NO_DETAILS

  // Matches by name only; a network with no name is never predefined.
  override fun isPredefined(): Boolean = network.name in PREDEFINED_NETWORKS

  override fun deleteNetwork(): CompletableFuture<Unit> = runStatusTransition(DockerTransitionStatus.DELETING, agentApplication.deleteNetwork())

  override fun connectContainer(containerId: String, config: ContainerNetwork?): CompletableFuture<Unit> =
    agentApplication.connectContainer(containerId, config)

  override fun disconnectContainer(containerId: String): CompletableFuture<Unit> = agentApplication.disconnectContainer(containerId)

  // The [NET] tag tells networks from other runtime kinds in debug output.
  override fun toString(): String = "@${Integer.toHexString(hashCode())} id: $id, [NET]"
}
