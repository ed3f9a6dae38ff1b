/*
 * Declares the calls the frontend's Services view makes: a runtime's status flow, the stream of
 * tree update requests, a runtime's details panel handed over as a component transfer id, its
 * disposal, and deletion of runtimes. Each call names the backend project by its id.
 */
package com.intellij.docker.splitApi

import com.intellij.ide.rpc.ComponentDirectTransferId
import com.intellij.platform.project.ProjectId
import com.intellij.platform.rpc.RemoteApiProviderService
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.flow.Flow
import org.jetbrains.annotations.ApiStatus

/** What the frontend's Docker tree shows of the backend's runtimes, each named by its unique id. */
@Rpc
@ApiStatus.Internal
interface DockerServiceViewUiUpdatesRpc : RemoteApi<Unit> {
  suspend fun getRuntimeStatusFlow(runtimeId: String, projectId: ProjectId): Flow<DockerStatusDto?>

  /**
   * Items may be null, matching the nullable element type of the backend's request flow.
   */
  suspend fun getUiRequestsFlow(projectId: ProjectId): Flow<DockerUiUpdateRequestDto?>

  suspend fun getDetailsPresentation(runtimeId: String, projectId: ProjectId): ComponentDirectTransferId?

  suspend fun disposeDetailsPresentation(runtimeId: String, projectId: ProjectId)

  suspend fun deleteRuntimes(runtimeIds: List<String>, projectId: ProjectId)

  companion object {
    suspend fun getInstance(): DockerServiceViewUiUpdatesRpc = RemoteApiProviderService.resolve(remoteApiDescriptor<DockerServiceViewUiUpdatesRpc>())
  }
}
