/*
 * Represents one Docker image in the tree, wrapping the agent image that the agent reports for it.
 * Each time the agent image is replaced, the status line is rebuilt from it, so the tree shows the
 * image's age and size from the latest data. Subclasses supply deletion and pushing as
 * asynchronous operations returning futures.
 */
package com.intellij.docker.runtimes

import com.github.dockerjava.api.model.Image
import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerStatus
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.progress.DockerProgressDetailsFormat
import com.intellij.docker.agent.util.DockerUtil
import com.intellij.docker.registry.DockerRepositoryModel
import com.intellij.docker.runtimes.presentation.DockerImageRuntimePresentationInterface
import com.intellij.docker.view.details.image.DockerImageDetailsProvider
import com.intellij.openapi.project.Project

import java.util.concurrent.CompletableFuture

import org.jetbrains.annotations.ApiStatus

abstract class DockerImageRuntime @ApiStatus.Internal constructor(context: DockerRuntimeContext, agentImage: DockerAgentImage, project: Project)
  : DockerPhysicalRuntime<DockerAgentImage>(context, project), DockerImageRuntimePresentationInterface {

  @Volatile
  @get:ApiStatus.Internal
  override var agentApplication: DockerAgentImage = agentImage
    /**
     * The status is rebuilt from the incoming value before the field is written, so the tree text
     * always matches the image most recently assigned.
     */
    internal set(value) {
      runtimeStatusState.value = createStatus(value)
      field = value
    }

  override val id: String get() = agentApplication.imageId

  @get:ApiStatus.Internal
  val image: Image
    get() = agentApplication.image

  @get:ApiStatus.Internal
  val imageRepoTags: Set<String>
    get() = setOf(*agentApplication.imageRepoTags)

  init {
    runtimeStatusState.value = createStatus(agentImage)
  }

  @get:ApiStatus.Internal
  override val detailsProvider: DockerRuntimeDetailsProvider = DockerImageDetailsProvider(this)

  @ApiStatus.Internal
  abstract fun deleteImage(): CompletableFuture<Unit>

  abstract fun push(project: Project, repositoryModel: DockerRepositoryModel): CompletableFuture<Unit>

  @ApiStatus.Internal
  companion object {
    // Builds the status text from the image's creation time in epoch seconds and its virtual size;
    // an image created 3600 seconds ago with a known size shows the formatted age, then " / ",
    // then the size, and when a value is null its part is left out, giving empty text when both
    // are missing.
    private fun createStatus(agentImage: DockerAgentImage): DockerStatus = DockerStatus.create(DockerIcons.SingleImage) {
      val createdAgo = agentImage.image.created?.let { DockerUtil.formatDuration(System.currentTimeMillis() / 1000 - it) }
      val size = agentImage.image.virtualSize?.let { DockerProgressDetailsFormat.humanSizeBytes(it) }
      listOfNotNull(createdAgo, size).joinToString(" / ") { it }
    }
  }
}
