package com.intellij.docker.agent

import com.github.dockerjava.api.model.Image
import java.util.concurrent.CompletableFuture
import org.jetbrains.annotations.ApiStatus

/**
 * A unified representation of a Docker image.
 */
@ApiStatus.Internal
interface DockerAgentImage : DockerAgentApplication {
  /** Docker API model of this image. */
  val image: Image
  val imageId: String
  val imageRepoTags: Array<String>
  val os: String?
  val arch: String?

  fun deleteImage(): CompletableFuture<Unit>

  /** Tags this image as [config]'s repository and tag and pushes it there; [callback] hears how the push ended. */
  suspend fun pushImage(config: DockerAgentRepositoryConfig, callback: DockerAgentProgressCallback): OngoingProcess
}
