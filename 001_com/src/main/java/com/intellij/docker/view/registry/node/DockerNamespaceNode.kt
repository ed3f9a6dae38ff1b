/*
 * Represents one registry namespace as a service-view node whose children are repository nodes.
 * The repository list is fetched from the namespace lazily inside the supplied coroutine scope and
 * then cached, and every access path shares it. getServices blocks under a progress title,
 * getRepositoryNodes suspends, getRepositoryNodesPromise returns a future, and
 * repositoryNodesIfInitialized reads without triggering a load. Equality and hashing combine
 * configuration, namespace and label.
 */
package com.intellij.docker.view.registry.node

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.agent.registry.model.DockerRegistry
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.registry.node.presentation.DockerRegistryNamespaceInterface
import com.intellij.execution.services.ServiceViewDescriptor
import com.intellij.execution.services.ServiceViewLazyContributor
import com.intellij.execution.services.ServiceViewProvidingContributor
import com.intellij.execution.services.SimpleServiceViewDescriptor
import com.intellij.icons.AllIcons
import com.intellij.ide.projectView.PresentationData
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.util.SuspendingLazy
import com.intellij.util.suspendingLazy
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.ApiStatus
import java.util.concurrent.CompletableFuture

@ApiStatus.Experimental
@ApiStatus.Internal
class DockerNamespaceNode(override val configuration: DockerRegistryConfiguration,
                          val namespace: DockerRegistry.Namespace,
                          private val scope: CoroutineScope) :
  DockerRegistryNodeBase(),
  ServiceViewProvidingContributor<DockerRegistryNodeBase, DockerNamespaceNode>,
  ServiceViewLazyContributor,
  DockerRegistryNamespaceInterface {
  override val label: String = this.namespace.label

  /**
   * The fetch starts on the first getValue call, and later callers get the same cached list. Each
   * child node receives this node's configuration and scope.
   */
  private val myRepositories: SuspendingLazy<List<DockerRepositoryNode>> = scope.suspendingLazy {
    val repositories = namespace.getRepositories()
    repositories.map { DockerRepositoryNode(configuration, it, scope) }
  }


  /**
   * Ordering uses the label alone, so "alpha" sorts before "beta" whatever registry each node
   * belongs to.
   */
  override fun compareTo(other: DockerRegistryNodeBase): Int {
    return label.compareTo(other.label)
  }

  /**
   * Blocks the calling thread until the repositories are available but stays cancellable, and
   * shows a progress title naming this namespace.
   */
  override fun getServices(project: Project): List<DockerRegistryNodeBase> {
    return runBlockingCancellable {
      val title = DockerBundle.message("progress.title.loading.repositories.for", label)
      tryGetNodesWithProgress(configuration, scope.coroutineContext, project, title) {
        getRepositoryNodes()
      }
    }
  }

  suspend fun getRepositoryNodes(): List<DockerRepositoryNode> {
    return myRepositories.getValue()
  }

  /**
   * Returns an empty list instead of starting the fetch, so reading this property never waits on
   * or triggers the load.
   */
  val repositoryNodesIfInitialized: List<DockerRepositoryNode>
    get() = if (myRepositories.isInitialized) myRepositories.initialized else emptyList()

  /**
   * Lets non-suspending callers wait for the load; it runs in the scope from
   * DockerMainCoroutineScopeHolder but still reads the same cached list.
   */
  fun getRepositoryNodesPromise(): CompletableFuture<List<DockerRepositoryNode>> {
    return DockerMainCoroutineScopeHolder.getInstance()
      .future {
        getRepositoryNodes()
      }
  }

  public override fun getNodeViewDescriptor(project: Project): ServiceViewDescriptor {
    val presentation = PresentationData(label, null, AllIcons.Debugger.Frame, null)
    return object : ServiceViewDescriptor {
      override fun getPresentation(): ItemPresentation = presentation
    }
  }

  /**
   * Each child builds its own descriptor, so repository nodes control how they are presented.
   */
  override fun getServiceDescriptor(project: Project, service: DockerRegistryNodeBase): ServiceViewDescriptor {
    return service.getNodeViewDescriptor(project)
  }

  /**
   * The contributor-level view has a fixed title that does not depend on the namespace label.
   */
  override fun getViewDescriptor(project: Project): ServiceViewDescriptor {
    return SimpleServiceViewDescriptor("Namespace", null)
  }

  public override fun asService(): DockerNamespaceNode {
    return this
  }

  /**
   * Compares the same three fields that hashCode combines, so equal nodes always hash alike.
   */
  public override fun equals(o: Any?): Boolean {
    if (this === o) return true
    if (o !is DockerNamespaceNode) return false
    if (configuration != o.configuration) return false
    if (namespace != o.namespace) return false
    if (label != o.label) return false

    return true
  }

  public override fun hashCode(): Int {
    var result = configuration.hashCode()
    result = 31 * result + namespace.hashCode()
    result = 31 * result + label.hashCode()
    return result
  }

  /**
   * Gives the owning registry's id, while getNodeId gives the namespace's own id.
   */
  override fun getRegistryId(): String = namespace.registry.id

  override fun getNodeId(): String = namespace.id
}
