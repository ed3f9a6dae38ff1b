/*
 * Holds the Docker tree's three hide switches in one application-wide state flow and decides,
 * runtime by runtime, whether the tree shows it. Callers read a switch through the are…Hidden
 * getters or collect the state flow. Every setter goes through change, which replaces the state
 * and then sends a reset event for the main Docker contributor to each open project. That reset
 * makes those trees rebuild and ask applyFilter again.
 */
package com.intellij.docker.view

import com.intellij.docker.DockerCloudType
import com.intellij.docker.runtimes.ComposeServiceRuntime
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.runtimes.isAnyContainerRunning
import com.intellij.docker.runtimes.isContainsContainers
import com.intellij.docker.splitApi.DockerTreeFilterState
import com.intellij.execution.services.ServiceEventListener
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.ProjectManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.jetbrains.annotations.ApiStatus

/**
 * What the Docker tree hides: stopped containers (and compose services with none running), untagged images, and the
 * Dev Containers node (its containers are then shown with the others). A change redraws the tree of every open
 * project.
 */
@ApiStatus.Internal
@Service(Service.Level.APP)
class DockerTreeFilter {
  /**
   * All three switches start off, so a fresh instance hides nothing; being an application service,
   * the one state is shared by all projects.
   */
  private val myState = MutableStateFlow(DockerTreeFilterState(stoppedContainersHidden = false, devcontainersNodeHidden = false,
                                                               untaggedImagesHidden = false))

  /**
   * A read-only view of myState, for collectors that react to every change instead of polling the
   * getters.
   */
  val state: StateFlow<DockerTreeFilterState> = myState.asStateFlow()

  fun areStoppedContainersHidden(): Boolean = myState.value.stoppedContainersHidden

  fun areDevcontainersNodeHidden(): Boolean = myState.value.devcontainersNodeHidden

  fun areUntaggedImagesHidden(): Boolean = myState.value.untaggedImagesHidden

  /**
   * Each setter copies the current state with one field changed; setting the value it already has
   * still sends the reset to every open project.
   */
  fun setStoppedContainersHidden(value: Boolean) = change { it.copy(stoppedContainersHidden = value) }

  fun setDevcontainersNodeHidden(value: Boolean) = change { it.copy(devcontainersNodeHidden = value) }

  fun setUntaggedImagesHidden(value: Boolean) = change { it.copy(untaggedImagesHidden = value) }

  /** Whether the tree shows [runtime]. */
  fun applyFilter(runtime: Any): Boolean = when (runtime) {
    is DockerApplicationRuntime -> !(areStoppedContainersHidden() && !runtime.isRunning)
    is ComposeServiceRuntime -> !(areStoppedContainersHidden() && runtime.isContainsContainers && !runtime.isAnyContainerRunning())
    is DockerImageRuntime -> !(areUntaggedImagesHidden() && runtime.imageRepoTags.all { it == DockerCloudType.EMPTY_IMAGE_NAME })
    is DockerGroupRuntime.DevcontainersGroup -> !areDevcontainersNodeHidden() && runtime.children.isNotEmpty()
    else -> true
  }

  /**
   * Callers pass a copy-with-change lambda rather than a new state, so two concurrent setters
   * cannot overwrite each other's field.
   */
  private fun change(transform: (DockerTreeFilterState) -> DockerTreeFilterState) {
    // The state is replaced before the reset is published, so trees rebuilt by the event already
    // read the new switches.
    myState.update(transform)
    // Only the projects open at this moment get the reset event.
    for (project in ProjectManager.getInstance().openProjects) {
      project.messageBus.syncPublisher(ServiceEventListener.TOPIC)
        .handle(ServiceEventListener.ServiceEvent.createResetEvent(DockerMainServiceViewContributor::class.java))
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(): DockerTreeFilter = service()
  }
}
