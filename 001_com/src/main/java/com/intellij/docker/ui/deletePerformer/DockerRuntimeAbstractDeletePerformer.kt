package com.intellij.docker.ui.deletePerformer

import com.intellij.docker.agent.delete.helper.DockerApplicationDependenciesGraph
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.docker.ui.utils.DockerDeleteConfirmation
import com.intellij.openapi.application.EDT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * Deletes [runtimes] with what depends on them: asks the person to confirm, naming the containers that go too, then deletes
 * the nodes of the dependency graph in its order, or the runtimes themselves where there is no graph.
 */
@ApiStatus.Internal
abstract class DockerRuntimeAbstractDeletePerformer<T : DockerRuntimeBase>(private val runtimes: List<T>) {
  protected abstract suspend fun createGraph(): DockerApplicationDependenciesGraph<*>?

  protected abstract suspend fun deleteNode(node: DockerApplicationDependenciesGraph.Node<*>): Unit?

  protected abstract suspend fun deleteRuntime(runtime: T)

  suspend fun performDeletion() {
    val graph = createGraph()
    val containers = graph?.dependents?.size ?: 0
    val confirmed = withContext(Dispatchers.EDT) {
      if (runtimes.all { it is DockerImageRuntime }) DockerDeleteConfirmation.getUserConfirmation(runtimes.size, containers)
      else DockerDeleteConfirmation.getUserConfirmation(runtimes.size + containers)
    }
    if (!confirmed) return
    if (graph == null) runtimes.forEach { deleteRuntime(it) }
    else graph.nodes.forEach { deleteNode(it) }
  }
}
