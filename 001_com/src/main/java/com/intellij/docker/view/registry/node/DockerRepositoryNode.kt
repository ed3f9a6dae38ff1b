package com.intellij.docker.view.registry.node

import com.intellij.docker.agent.registry.model.DockerRegistry
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.execution.services.ServiceViewDescriptor
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerRepositoryNode(override val configuration: DockerRegistryConfiguration,
                           val repository: DockerRegistry.Repository,
                           private val scope: CoroutineScope) : DockerRegistryNodeBase() {
  override val label: String = repository.label

  override fun compareTo(other: DockerRegistryNodeBase): Int = label.compareTo(other.label)

  override fun getNodeViewDescriptor(project: Project): ServiceViewDescriptor {
    val presentation = PresentationData(label, null, null, null)
    return object : DockerRegistryServiceViewDescriptor() {
      override fun getPresentation(): PresentationData = presentation
    }
  }

  override fun equals(other: Any?): Boolean =
    this === other || other is DockerRepositoryNode && configuration == other.configuration && repository == other.repository

  override fun hashCode(): Int = 31 * configuration.hashCode() + repository.hashCode()
}
