/*
 * Declares the calls the frontend makes on a project's Docker connections: a flow of connection
 * events, a per-server flow of disposal status, and commands to connect, disconnect, edit or
 * delete. Each call names the project by its id and the connection by a string id. getInstance
 * suspends while the platform resolves the remote implementation.
 */
package com.intellij.docker.splitApi

import com.intellij.platform.project.ProjectId
import com.intellij.platform.rpc.RemoteApiProviderService
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.flow.Flow
import org.jetbrains.annotations.ApiStatus

/** The Docker connections of a project as the frontend asks for them; a connection is named by its server's id. */
@Rpc
@ApiStatus.Internal
interface DockerServerRuntimeRpc : RemoteApi<Unit> {
  suspend fun getServerRuntimeFlow(projectId: ProjectId): Flow<DockerServerRuntimeEventDto>

  suspend fun getOrCreateConnection(projectId: ProjectId, serverId: String): Boolean

  suspend fun getDockerServerRuntimeDisposalStatusFlow(serverId: String, projectId: ProjectId): Flow<Boolean>

  suspend fun connectToKnownDockerServers(projectId: ProjectId)

  suspend fun connect(projectId: ProjectId, runtimeId: String)

  suspend fun disconnect(projectId: ProjectId, runtimeId: String)

  suspend fun editConfiguration(projectId: ProjectId, runtimeId: String)

  suspend fun deleteConnection(projectId: ProjectId, runtimeId: String)

  companion object {
    suspend fun getInstance(): DockerServerRuntimeRpc = RemoteApiProviderService.resolve(remoteApiDescriptor<DockerServerRuntimeRpc>())
  }
}
