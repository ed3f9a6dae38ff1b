/*
 * Deletes the given Docker images along with dependent containers. It builds a dependency graph
 * from the images' agent objects and deletes each image or container node, leaving volume nodes
 * untouched. The base performer receives the same runtime list.
 */
package com.intellij.docker.ui.deletePerformer

import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.delete.helper.DockerApplicationDependenciesGraph
import com.intellij.docker.agent.delete.helper.computeImageDependenciesGraph
import com.intellij.docker.runtimes.DockerContainerRuntime
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.runtimes.DockerRuntimeContext
import com.intellij.docker.utils.awaitOnIO
import kotlinx.coroutines.future.await

class DockerDeleteImagesPerformer(
  private val runtimes: List<DockerImageRuntime>,
) : DockerRuntimeAbstractDeletePerformer<DockerImageRuntime>(runtimes) {

  /**
   * Only the first runtime's context is read, so the list must not be empty or construction
   * throws.
   */
  private val context: DockerRuntimeContext = runtimes.first().context

  override suspend fun createGraph(): DockerApplicationDependenciesGraph<DockerAgentImage>? =
    computeImageDependenciesGraph(runtimes.map { it.agentApplication }, context.agent)

  // Prefers deleting through the known runtime; falls back to the agent object of the graph node.
  override suspend fun deleteNode(node: DockerApplicationDependenciesGraph.Node<*>) =
    when (node) {
      is DockerApplicationDependenciesGraph.Node.Image -> {
        val runtimes = context.runtimesManager
        // Gathers every managed runtime and keeps the image runtime whose id matches the node, or
        // null if none matches.
        val runtime = (runtimes.containers.values + runtimes.images.values + runtimes.networks.values + runtimes.volumes.values)
                        .filterIsInstance<DockerImageRuntime>()
                        .find { it.id == node.id }

        // Deletes through the matching runtime, or through the node's agent image when no runtime
        // was found.
        runtime?.deleteImage()?.await() ?: node.value.deleteImage().await()
      }
      is DockerApplicationDependenciesGraph.Node.Container -> {
        val runtimes = context.runtimesManager
        val runtime = (runtimes.containers.values + runtimes.images.values + runtimes.networks.values + runtimes.volumes.values)
                        .filterIsInstance<DockerContainerRuntime>()
                        .find { it.id == node.id }
        // Containers follow the same lookup and fallback as images.
        runtime?.deleteContainer()?.await() ?: node.value.deleteContainer().await()
      }
      is DockerApplicationDependenciesGraph.Node.Volume -> Unit
    }

  override suspend fun deleteRuntime(runtime: DockerImageRuntime) =
    runtime.deleteImage().awaitOnIO()
}
