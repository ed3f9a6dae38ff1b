package com.intellij.docker.agent

import com.github.dockerjava.api.command.InspectVolumeResponse
import java.util.concurrent.CompletableFuture
import org.jetbrains.annotations.ApiStatus

/**
 * A unified representation of a Docker volume.
 */
@ApiStatus.Internal
interface DockerAgentVolume : DockerAgentApplication {
  /**
   * Inspection result for this volume as returned by the Docker API.
   */
  val volume: InspectVolumeResponse

  /**
   * Delete the volume.
   */
  fun deleteVolume(): CompletableFuture<Unit>
}
