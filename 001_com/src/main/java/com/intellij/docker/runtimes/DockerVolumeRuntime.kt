/*
 * Runtime for one Docker volume. It reads the inspect response from the agent volume and uses the
 * volume name as its id. It switches between a default status and an in-use status whenever the
 * list of attached containers is set. Deletion is left to subclasses.
 */
package com.intellij.docker.runtimes

import com.github.dockerjava.api.command.InspectVolumeResponse
import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerStatus
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.runtimes.presentation.DockerVolumeRuntimePresentationInterface
import com.intellij.docker.utils.isInUse
import com.intellij.docker.view.details.volume.DockerVolumeDetailsProvider
import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
abstract class DockerVolumeRuntime(context: DockerRuntimeContext,
                                   override val agentApplication: DockerAgentVolume,
                                   project: Project) : DockerPhysicalRuntime<DockerAgentVolume>(context, project),
                                                       DockerVolumeRuntimePresentationInterface {
  init {
    // Starts with the default status until a container list is assigned.
    runtimeStatusState.value = DEFAULT_STATUS
  }

  override val detailsProvider: DockerRuntimeDetailsProvider = DockerVolumeDetailsProvider(this)

  val volume: InspectVolumeResponse
    get() = agentApplication.volume

  override val id: String
    get() = volume.name

  abstract fun deleteVolume(): CompletableFuture<Unit>

  @Volatile var attachedContainers: List<DockerContainerRuntime>? = null
    /**
     * The field is stored before isInUse runs, so the check sees the new list. Only code in this
     * module can set it.
     */
    internal set(value) {
      field = value
      val newState = if (isInUse()) IS_IN_USE_STATUS else DEFAULT_STATUS
      runtimeStatusState.value = newState
    }

  companion object {
    /**
     * The two statuses differ only in their icon.
     */
    private val IS_IN_USE_STATUS = DockerStatus.create(AllIcons.Debugger.Db_db_object) { "" }
    private val DEFAULT_STATUS = DockerStatus.create(DockerIcons.Volume) { "" }
  }
}
