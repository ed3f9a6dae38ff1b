/*
 * Resolves a Docker descriptor to a running container and defines the cache keys that
 * DockerEelProviderService uses. The descriptor's endpoint selects a Docker server by name, and
 * the application-level service supplies that server's agent. The agent's container list is then
 * filtered by an identifier, either a plain container id or a devcontainer id. A lookup returns
 * null when no server has that name or when no single container matches.
 */
package com.intellij.docker.ijent

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.devcontainerId
import com.intellij.docker.agent.util.ShortId
import com.intellij.openapi.components.service
import com.intellij.openapi.util.Key
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.docker.utils.getDockerServers
import com.intellij.util.application
import kotlin.time.TimeMark
import org.jetbrains.annotations.ApiStatus

/**
 * Holds the agent cached in a configuration's cache; it is replaced when the agent is no longer
 * connected.
 */
val AGENT_KEY = Key.create<DockerAgent>("com.intellij.docker.agent")

/**
 * Holds the last failed connection attempt, compared against a three-second window before a
 * reconnect is allowed.
 */
val AGENT_CONNECTION_FAILURE_KEY = Key.create<AgentConnectionFailure>("com.intellij.docker.agent.connection.failure")

/** A failed connection of a configuration's agent and when it failed. */
data class AgentConnectionFailure(val exception: Exception, val failedAt: TimeMark)

/** The Docker connection that [descriptor] names by its endpoint, or null when there is none of that name. */
fun tryFindDockerServer(descriptor: DockerEelDescriptor): RemoteServer<DockerCloudConfiguration>? =
  getDockerServers().firstOrNull { it.name == descriptor.endpoint }

/**
 * Both identifier properties wrap the raw id in ShortId, so the predicates below compare
 * ShortId-wrapped values.
 */
val Devcontainer.eelIdentifier: DockerEelPathFormat.ContainerIdentifier.DevcontainerId
  get() = DockerEelPathFormat.ContainerIdentifier.DevcontainerId(ShortId(devcontainerId))

val DockerAgentContainer.eelIdentifier: DockerEelPathFormat.ContainerIdentifier.Id
  get() = DockerEelPathFormat.ContainerIdentifier.Id(ShortId(containerId))

/**
 * getOrThrow turns a failed listing into an exception, and singleOrNull gives null both when no
 * container matches and when several do.
 */
private suspend fun getContainerBy(server: RemoteServer<DockerCloudConfiguration>, predicate: (DockerAgentContainer) -> Boolean): DockerAgentContainer? {
  val service = application.service<DockerEelProviderService>()
  val configuration = server.configuration
  val agent = service.getOrCreateAgent(configuration)

  val containers = agent.obtainContainers().getOrThrow()
  return containers.singleOrNull(predicate)
}

suspend fun getDevcontainerById(server: RemoteServer<DockerCloudConfiguration>, devcontainerId: DockerEelPathFormat.ContainerIdentifier.DevcontainerId): DockerAgentContainer? {
  return getContainerBy(server) {
    // Containers that are not devcontainers give null here and never match.
    Devcontainer.asDevcontainer(it)?.eelIdentifier == devcontainerId
  }
}

@ApiStatus.Internal
suspend fun DockerDevcontainerEelDescriptor.findAgentContainer(): DockerAgentContainer? {
  // Null when no Docker server's name equals the descriptor's endpoint.
  val server = tryFindDockerServer(this) ?: return null
  return getDevcontainerById(server, this.containerIdentifier)
}

suspend fun getContainerById(server: RemoteServer<DockerCloudConfiguration>, containerId: DockerEelPathFormat.ContainerIdentifier.Id): DockerAgentContainer? {
  return getContainerBy(server) {
    it.eelIdentifier == containerId
  }
}
