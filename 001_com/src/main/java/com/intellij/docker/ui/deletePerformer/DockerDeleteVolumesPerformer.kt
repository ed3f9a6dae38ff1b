package com.intellij.docker.ui.deletePerformer

import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.agent.delete.helper.DockerApplicationDependenciesGraph
import com.intellij.docker.agent.delete.helper.computeVolumeDependenciesGraph
import com.intellij.docker.runtimes.DockerContainerRuntime
import com.intellij.docker.runtimes.DockerRuntimeContext
import com.intellij.docker.runtimes.DockerVolumeRuntime
import com.intellij.docker.utils.awaitOnIO
import kotlinx.coroutines.future.await

class DockerDeleteVolumesPerformer(
  private val runtimes: List<DockerVolumeRuntime>
) : DockerRuntimeAbstractDeletePerformer<DockerVolumeRuntime>(runtimes) {

  /**
   * Requires a non-empty list, because first() throws on an empty one. Only the first runtime's
   * context is kept, so every runtime is expected to share it.
   */
  private val context: DockerRuntimeContext = runtimes.first().context

  override suspend fun deleteRuntime(runtime: DockerVolumeRuntime) {
    runtime.deleteVolume().awaitOnIO()
  }

  override suspend fun deleteNode(node: DockerApplicationDependenciesGraph.Node<*>) {
    when (node) {
      is DockerApplicationDependenciesGraph.Node.Image -> {} // No deleting images now.
      is DockerApplicationDependenciesGraph.Node.Container -> {
        val id = node.id
        val manager = context.runtimesManager
        // look up the known runtime with this id among all runtimes of the manager
        val runtime = (manager.containers.values + manager.images.values + manager.networks.values + manager.volumes.values)
          .filterIsInstance<DockerContainerRuntime>()
          .firstOrNull { it.id == id }
        // Falls back to the agent when no runtime has this id or the future completes with null.
        // The fallback casts node.value, so a Container node must hold a DockerAgentContainer.
        if (runtime?.deleteContainer()?.await() != null) {
          // if we can delete the container using its runtime, we use this approach
          return
        }
        // using agentApplication to delete it otherwise
        (node.value as DockerAgentContainer).deleteContainer().await()
      }
      is DockerApplicationDependenciesGraph.Node.Volume -> {
        val id = node.id
        val manager = context.runtimesManager
        // look up the known runtime with this id among all runtimes of the manager
        val runtime = (manager.containers.values + manager.images.values + manager.networks.values + manager.volumes.values)
          .filterIsInstance<DockerVolumeRuntime>()
          .firstOrNull { it.id == id }
        // Same fallback rule as for containers. A Volume node must hold a DockerAgentVolume.
        if (runtime?.deleteVolume()?.await() != null) {
          // if we can delete the volume using its runtime, we use this approach
          return
        }
        // using agentApplication to delete it otherwise
        (node.value as DockerAgentVolume).deleteVolume().await()
      }
    }
  }

  override suspend fun createGraph(): DockerApplicationDependenciesGraph<DockerAgentVolume> {
    // The graph covers every selected volume but is computed with the shared context's agent.
    return computeVolumeDependenciesGraph(runtimes.map { it.agentApplication }, context.agent)
  }
}
