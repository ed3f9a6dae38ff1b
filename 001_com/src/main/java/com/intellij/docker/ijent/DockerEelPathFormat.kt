package com.intellij.docker.ijent

import com.intellij.docker.agent.util.ShortId
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets.UTF_8
import org.jetbrains.annotations.ApiStatus

/**
 * The local path forms under which a container's file system is reached: `<prefix><endpoint>/<container id>`, the
 * endpoint being the name of the Docker connection, URL-encoded.
 */
@ApiStatus.Experimental
enum class DockerEelPathFormat(private val prefix: String, private val toIdentifier: (ShortId) -> ContainerIdentifier) {
  CONTAINER("/docker-container/", ContainerIdentifier::Id),
  DEVCONTAINER("/docker-devcontainer/", ContainerIdentifier::DevcontainerId);

  sealed interface ContainerIdentifier {
    val id: ShortId

    data class Id(override val id: ShortId) : ContainerIdentifier {
      override fun toString(): String = id.toString()
    }

    data class DevcontainerId(override val id: ShortId) : ContainerIdentifier {
      override fun toString(): String = id.toString()
    }
  }

  class PathRepresentation(val prefix: String, val endpoint: String, val containerIdentifier: ContainerIdentifier) {
    val stringRoot: String = prefix + URLEncoder.encode(endpoint, UTF_8) + "/" + containerIdentifier
  }

  fun pathOf(endpoint: String, containerId: ShortId): PathRepresentation = PathRepresentation(prefix, endpoint, toIdentifier(containerId))

  /** The root that [path] lies under, or null when it is not a full path of this form. */
  fun parse(path: String): PathRepresentation? {
    val parts = path.removePrefix(prefix).split('/')
    if (!path.startsWith(prefix) || parts.size < 2 || parts[0].isEmpty() || parts[1].isEmpty()) return null
    return pathOf(URLDecoder.decode(parts[0], UTF_8), ShortId(parts[1]))
  }

  companion object {
    fun detect(path: String): DockerEelPathFormat? = entries.firstOrNull { path.startsWith(it.prefix) }
  }
}

/** The descriptor of the container this path names. */
fun DockerEelPathFormat.PathRepresentation.toEelDescriptor(): DockerEelDescriptor = when (containerIdentifier) {
  is DockerEelPathFormat.ContainerIdentifier.Id -> DockerContainerEelDescriptor(this)
  is DockerEelPathFormat.ContainerIdentifier.DevcontainerId -> DockerDevcontainerEelDescriptor(this)
}
