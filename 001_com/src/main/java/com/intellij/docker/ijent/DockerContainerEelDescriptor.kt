package com.intellij.docker.ijent

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.util.ShortId
import com.intellij.remoteServer.configuration.RemoteServer
import org.jetbrains.annotations.ApiStatus

/**
 * EEL descriptor for a Docker container of a Docker connection: the container's file system under a local root path.
 */
@ApiStatus.Experimental
class DockerContainerEelDescriptor(path: DockerEelPathFormat.PathRepresentation) : DockerEelDescriptor {
  override val containerIdentifier: DockerEelPathFormat.ContainerIdentifier.Id =
    path.containerIdentifier as DockerEelPathFormat.ContainerIdentifier.Id

  override val endpoint: String = path.endpoint

  @get:ApiStatus.Internal
  override val rootPathString: String = path.stringRoot

  override val name: String = "Container: ${path.containerIdentifier}"

  @get:ApiStatus.Internal
  override val identityKey: String = rootPathString.removePrefix(path.prefix)

  override fun equals(other: Any?): Boolean = other is DockerContainerEelDescriptor && rootPathString == other.rootPathString

  override fun hashCode(): Int = rootPathString.hashCode()

  override fun toString(): String = "DockerContainerEelDescriptor(rootPathString='$rootPathString')"
}

/**
 * The descriptor of this container on [server]: its environment, reached under the container's root path.
 */
fun DockerAgentContainer.getEelDescriptor(server: RemoteServer<DockerCloudConfiguration>): DockerEelDescriptor =
  DockerContainerEelDescriptor(DockerEelPathFormat.CONTAINER.pathOf(server.name, ShortId(containerId)))
