package com.intellij.docker.agent.delete.helper

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentApplication
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerAgentVolume
import org.jetbrains.annotations.ApiStatus

/**
 * What deleting [roots] takes: the roots and the containers that use them. [nodes] lists them in the order they can be
 * deleted, the containers before what they use.
 */
@ApiStatus.Internal
class DockerApplicationDependenciesGraph<T : DockerAgentApplication>(val roots: List<Node<T>>, val dependents: List<Node.Container>) {
  val nodes: List<Node<*>> get() = dependents + roots

  sealed class Node<out V : DockerAgentApplication>(val id: String, val value: V) {
    class Image(value: DockerAgentImage) : Node<DockerAgentImage>(value.imageId, value)
    class Container(value: DockerAgentContainer) : Node<DockerAgentContainer>(value.containerId, value)
    class Volume(value: DockerAgentVolume) : Node<DockerAgentVolume>(value.volume.name, value)
  }
}

/** The images and the containers made from them; null when the containers cannot be listed. */
@ApiStatus.Internal
suspend fun computeImageDependenciesGraph(images: List<DockerAgentImage>, agent: DockerAgent): DockerApplicationDependenciesGraph<DockerAgentImage>? {
  val ids = images.map { it.imageId }.toSet()
  val containers = agent.obtainContainers().getOrNull() ?: return null
  return DockerApplicationDependenciesGraph(images.map { DockerApplicationDependenciesGraph.Node.Image(it) },
                                            containers.filter { it.container.imageId in ids }.map { DockerApplicationDependenciesGraph.Node.Container(it) })
}

/** The volumes and the containers that mount them. */
@ApiStatus.Internal
suspend fun computeVolumeDependenciesGraph(volumes: List<DockerAgentVolume>, agent: DockerAgent): DockerApplicationDependenciesGraph<DockerAgentVolume> {
  val names = volumes.map { it.volume.name }.toSet()
  val containers = agent.obtainContainers().getOrThrow().filter { container -> container.container.mounts.orEmpty().any { it.name in names } }
  return DockerApplicationDependenciesGraph(volumes.map { DockerApplicationDependenciesGraph.Node.Volume(it) },
                                            containers.map { DockerApplicationDependenciesGraph.Node.Container(it) })
}
