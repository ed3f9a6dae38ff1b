package com.intellij.docker.ijent

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.devcontainerId
import com.intellij.docker.agent.util.ShortId
import com.intellij.remoteServer.configuration.RemoteServer
import org.jetbrains.annotations.ApiStatus

/**
 * EEL descriptor for a Docker devcontainer.
 * Contains all necessary information to uniquely identify and connect to a specific devcontainer.
 */
@ApiStatus.Experimental
class DockerDevcontainerEelDescriptor(path: DockerEelPathFormat.PathRepresentation) : DockerEelDescriptor {
  /**
   * Container identifier used by the resolver.
   */
  override val containerIdentifier: DockerEelPathFormat.ContainerIdentifier.DevcontainerId =
    path.containerIdentifier as DockerEelPathFormat.ContainerIdentifier.DevcontainerId

  override val endpoint: String = path.endpoint

  /**
   * The root path string of this devcontainer.
   */
  @get:ApiStatus.Internal
  override val rootPathString: String = path.stringRoot

  /**
   * Human-readable name of the devcontainer.
   */
  override val name: String = "Devcontainer: ${path.containerIdentifier}"

  /**
   * Unique identifier for this devcontainer descriptor.
   */
  @get:ApiStatus.Internal
  override val identityKey: String = this.rootPathString.removePrefix(path.prefix)

  /**
   * Equality uses only rootPathString; containerIdentifier, endpoint and name are all read from
   * the same path and are not compared.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as DockerDevcontainerEelDescriptor

    return rootPathString == other.rootPathString
  }

  /**
   * Matches equals: the hash depends only on rootPathString.
   */
  override fun hashCode(): Int {
    return rootPathString.hashCode()
  }

  override fun toString(): String {
    return "DockerDevcontainerEelDescriptor(rootPathString='$rootPathString')"
  }
}

/**
 * The descriptor of this devcontainer on [server]: its environment, reached under the devcontainer's root path.
 */
fun Devcontainer.getEelDescriptor(server: RemoteServer<DockerCloudConfiguration>): DockerEelDescriptor =
  DockerDevcontainerEelDescriptor(DockerEelPathFormat.DEVCONTAINER.pathOf(server.name, ShortId(devcontainerId)))
