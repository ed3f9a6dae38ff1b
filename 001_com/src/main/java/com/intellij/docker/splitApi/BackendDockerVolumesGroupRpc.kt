/*
 * Handles a remote request to create a Docker volume. The group id string is parsed as a UUID and
 * looked up in the project's runtime registry, and createVolume runs only when that runtime is a
 * VolumesGroup. For an unknown project, an unknown id or any other runtime type, nothing happens.
 */
package com.intellij.docker.splitApi

import com.intellij.docker.runtimes.BackendDockerRuntimeRegistry
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.platform.project.ProjectId
import com.intellij.platform.project.findProjectOrNull
import java.util.UUID

class BackendDockerVolumesGroupRpc : DockerVolumesGroupRpc {
  override suspend fun createVolume(groupId: String, projectId: ProjectId) {
    val project = projectId.findProjectOrNull() ?: return
    BackendDockerRuntimeRegistry.getInstance(project)
      .getRuntime(UUID.fromString(groupId))
      ?.let { it as? DockerGroupRuntime.VolumesGroup }
      ?.createVolume()
  }
}
