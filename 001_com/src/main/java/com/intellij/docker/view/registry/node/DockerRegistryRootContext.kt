package com.intellij.docker.view.registry.node

import com.intellij.docker.agent.registry.model.DockerRegistry
import com.intellij.docker.agent.util.HttpRequestExecutor
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.util.SuspendingLazy
import com.intellij.util.suspendingLazy
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.ApiStatus

/**
 * What a registry root holds while it is connected: the HTTP client, the registry read through it, its namespace nodes.
 */
@ApiStatus.Internal
class DockerRegistryRootContext(val executor: HttpRequestExecutor,
                                val registry: DockerRegistry,
                                val namespaceNodesHolder: NamespaceNodesHolder) : AutoCloseable {
  override fun close() {
    executor.close()
  }
}

/**
 * The registry's namespaces, loaded once, on first request, in [scope].
 */
@ApiStatus.Internal
class NamespaceNodesHolder(registry: DockerRegistry, scope: CoroutineScope, configuration: DockerRegistryConfiguration) {
  private val myNamespaceNodes: SuspendingLazy<List<DockerNamespaceNode>> = scope.suspendingLazy {
    registry.getNamespaces().map { DockerNamespaceNode(configuration, it, scope) }
  }

  suspend fun getNamespaceNodes(): List<DockerNamespaceNode> = myNamespaceNodes.getValue()

  fun getNamespaceNodesIfInitialized(): List<DockerNamespaceNode> =
    if (myNamespaceNodes.isInitialized) myNamespaceNodes.initialized else emptyList()

  fun isLoading(): Boolean = !myNamespaceNodes.isInitialized
}
