package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.agent.util.createVolume
import org.jetbrains.annotations.ApiStatus

/**
 * Central point to manage the volume shared across devcontainers.
 */
@ApiStatus.Internal
object DevcontainersSharedVolume {
  /**
   * Name of the single volume shared by all devcontainers.
   */
  private const val SHARED_VOLUME_NAME = "jb_devcontainers_shared_volume"

  suspend fun getSharedVolume(agent: DockerAgent): DockerAgentVolume? {
    // A failed volume listing also yields null, the same as a missing volume.
    return agent.obtainVolumes().map { volumes ->
      volumes.firstOrNull { it.volume.name == SHARED_VOLUME_NAME }
    }.getOrNull()
  }

  suspend fun getOrCreateSharedVolume(agent: DockerAgent): DockerAgentVolume? {
    // Creation happens whenever the lookup returns null, including when listing the volumes
    // failed.
    return getSharedVolume(agent) ?: agent.createVolume(SHARED_VOLUME_NAME)
  }
}
