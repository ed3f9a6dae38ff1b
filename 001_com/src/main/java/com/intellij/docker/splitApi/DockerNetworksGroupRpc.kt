/*
 * Declares a remote call that asks for a network to be created in the group given by id, within a
 * project.
 */
package com.intellij.docker.splitApi

import com.intellij.platform.project.ProjectId
import com.intellij.platform.rpc.RemoteApiProviderService
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlin.Unit
import org.jetbrains.annotations.ApiStatus

@Rpc
@ApiStatus.Internal
interface DockerNetworksGroupRpc : RemoteApi<Unit> {

  suspend fun createNetwork(groupId: String, projectId: ProjectId)

  companion object {
    // Resolves the implementation from this @Rpc interface's descriptor; it suspends, so it must
    // be called from a coroutine.
    suspend fun getInstance(): DockerNetworksGroupRpc = RemoteApiProviderService.resolve(remoteApiDescriptor<DockerNetworksGroupRpc>())
  }
}
