/*
 * Deletes Docker volumes from the service view. The action shows only when the selection is
 * non-empty and made up entirely of volume runtimes. On invocation it gathers the selected
 * targets, keeps just the volumes and passes them to DockerDeleteVolumesPerformer. performDelete
 * removes a single volume and waits for that on IO.
 */
package com.intellij.docker.action.volumes

import com.intellij.docker.action.DockerDeleteRuntimeActionBase
import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.docker.runtimes.DockerVolumeRuntime
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import com.intellij.docker.ui.deletePerformer.DockerDeleteVolumesPerformer
import com.intellij.docker.utils.awaitOnIO
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

class DeleteVolumeAction : DockerDeleteRuntimeActionBase() {
  override fun isVisible(e: AnActionEvent, runtimes: List<DockerRuntimeBase>): Boolean =
    runtimes.isNotEmpty() && runtimes.all { it is DockerVolumeRuntime }

  /**
   * Unlike isVisible, an empty list returns true here, because all is true for an empty list.
   */
  override fun isEnabled(e: AnActionEvent, runtimes: List<DockerRuntimeBase>): Boolean =
    runtimes.all { it is DockerVolumeRuntime }

  override suspend fun performDelete(runtime: DockerRuntimeBase) {
    val volume = runtime as DockerVolumeRuntime
    volume.deleteVolume().awaitOnIO()
  }

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    val runtimes = ServiceViewActionUtils.getTargets(e, DockerRuntimePresentationInterface::class.java)
      .filterIsInstance<DockerVolumeRuntime>()
    // A selection with no volumes does nothing, so no performer is created.
    if (runtimes.isNotEmpty()) {
      DockerDeleteVolumesPerformer(runtimes).performDeletion()
    }
  }
}
