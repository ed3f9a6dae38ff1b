/*
 * Remote API with two suspend calls, one taking a project id to connect to known Docker servers,
 * one adding a default server if needed.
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
interface DockerMainServiceViewContributorRpc : RemoteApi<Unit> {
  suspend fun connectToKnownDockerServers(projectId: ProjectId)

  suspend fun addDefaultServerAfterServiceViewOpeningIfNeeded()

  companion object {
    // Resolves the implementation by this interface's RPC descriptor, so callers must suspend.
    suspend fun getInstance(): DockerMainServiceViewContributorRpc =
      RemoteApiProviderService.resolve(remoteApiDescriptor<DockerMainServiceViewContributorRpc>())
  }
}
