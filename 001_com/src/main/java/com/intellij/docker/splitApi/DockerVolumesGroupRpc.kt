/*
 * Declares a single remote call that creates a volume in the Docker tree group named by groupId
 * within a project; getInstance resolves its remote implementation.
 */
package com.intellij.docker.splitApi

import com.intellij.platform.project.ProjectId
import com.intellij.platform.rpc.RemoteApiProviderService
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import org.jetbrains.annotations.ApiStatus

@Rpc
@ApiStatus.Internal
interface DockerVolumesGroupRpc : RemoteApi<Unit> {
  suspend fun createVolume(groupId: String, projectId: ProjectId)

  companion object {
    suspend fun getInstance(): DockerVolumesGroupRpc = RemoteApiProviderService.resolve(remoteApiDescriptor<DockerVolumesGroupRpc>())
  }
}
