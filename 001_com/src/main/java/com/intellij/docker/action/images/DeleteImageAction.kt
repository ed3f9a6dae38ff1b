/*
 * Deletes Docker images chosen in the services view. The action is visible only for a non-empty
 * selection made up entirely of images, and enabled when at least one image is present.
 * actionPerformed collects the selected image targets and hands them to
 * DockerDeleteImagesPerformer. performDelete removes one image and waits for the deletion on IO.
 */
package com.intellij.docker.action.images

import com.intellij.docker.action.DockerDeleteRuntimeActionBase
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import com.intellij.docker.ui.deletePerformer.DockerDeleteImagesPerformer
import com.intellij.docker.utils.awaitOnIO
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

class DeleteImageAction : DockerDeleteRuntimeActionBase() {

  override suspend fun performDelete(runtime: DockerRuntimeBase) {
    (runtime as DockerImageRuntime).deleteImage().awaitOnIO()
  }

  override fun isVisible(e: AnActionEvent, runtimes: List<DockerRuntimeBase>): Boolean {
    // Hidden for an empty selection or when any selected runtime is not an image.
    return runtimes.isNotEmpty() && runtimes.all { it is DockerImageRuntime }
  }

  override fun isEnabled(e: AnActionEvent, runtimes: List<DockerRuntimeBase>): Boolean {
    return runtimes.filterIsInstance<DockerImageRuntime>().isNotEmpty()
  }

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    val allTargets = ServiceViewActionUtils.getTargets(e, DockerRuntimePresentationInterface::class.java)
    // Non-image targets are dropped; if none remain, nothing happens.
    val runtimes = allTargets.mapNotNull { it as? DockerImageRuntime }
    if (runtimes.isNotEmpty()) {
      DockerDeleteImagesPerformer(runtimes).performDeletion()
    }
  }
}
