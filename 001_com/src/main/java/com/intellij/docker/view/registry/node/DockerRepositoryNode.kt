/*
 * Presents one registry repository as a services-view node whose children are tag nodes. The tags
 * are fetched lazily in the given coroutine scope on the first getServices call, and the computed
 * list is shared by later calls. getServices blocks cancellably on that load under a progress
 * title naming this repository. Each child supplies its own descriptor. Equality and hashing use
 * the configuration and the repository, while sibling order follows the label.
 */
package com.intellij.docker.view.registry.node

import com.intellij.docker.agent.registry.model.DockerRegistry
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.execution.services.ServiceViewDescriptor
import com.intellij.execution.services.ServiceViewLazyContributor
import com.intellij.execution.services.ServiceViewProvidingContributor
import com.intellij.execution.services.SimpleServiceViewDescriptor
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.util.SuspendingLazy
import com.intellij.util.suspendingLazy
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.ApiStatus

/** A repository of a registry's namespace; its tags load when the node is first opened. */
@ApiStatus.Internal
class DockerRepositoryNode(override val configuration: DockerRegistryConfiguration,
                           val repository: DockerRegistry.Repository,
                           private val scope: CoroutineScope) : DockerRegistryNodeBase(),
  ServiceViewProvidingContributor<DockerRegistryNodeBase, DockerRepositoryNode>,
  ServiceViewLazyContributor {
  override val label: String = repository.label

  /**
   * Computed in scope on the first getValue; once it has a result, later callers reuse the same
   * list of nodes.
   */
  private val myTags: SuspendingLazy<List<DockerRegistryTagNode>> = scope.suspendingLazy {
    repository.getTags().map { DockerRegistryTagNode(configuration, it) }
  }

  override fun compareTo(other: DockerRegistryNodeBase): Int = label.compareTo(other.label)

  /**
   * Blocks the calling thread until the tags load but stays cancellable, running the load with
   * scope's context.
   */
  override fun getServices(project: Project): List<DockerRegistryNodeBase> = runBlockingCancellable {
    tryGetNodesWithProgress(configuration, scope.coroutineContext, project, DockerBundle.message("progress.title.loading.tags.for", label)) {
      myTags.getValue()
    }
  }

  override fun getServiceDescriptor(project: Project, service: DockerRegistryNodeBase): ServiceViewDescriptor =
    service.getNodeViewDescriptor(project)

  override fun getViewDescriptor(project: Project): ServiceViewDescriptor = SimpleServiceViewDescriptor("Repository", null)

  override fun asService(): DockerRepositoryNode = this

  override fun getNodeViewDescriptor(project: Project): ServiceViewDescriptor {
    val presentation = PresentationData(label, null, null, null)
    return object : DockerRegistryServiceViewDescriptor() {
      override fun getPresentation(): PresentationData = presentation
    }
  }

  /**
   * Two nodes are equal when both configuration and repository match, so a node recreated for the
   * same repository equals the old one; hashCode combines the same two values.
   */
  override fun equals(other: Any?): Boolean =
    this === other || other is DockerRepositoryNode && configuration == other.configuration && repository == other.repository

  override fun hashCode(): Int = 31 * configuration.hashCode() + repository.hashCode()
}
