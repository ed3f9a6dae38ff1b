/*
 * Declares a remote prune operation on the Docker runtime named by id, within a project.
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
interface DockerRuntimeRpc : RemoteApi<Unit> {

  suspend fun prune(runtimeId: String, projectId: ProjectId)

  companion object {
    // Lookup suspends, so callers get the proxy inside a coroutine before calling prune.
    suspend fun getInstance(): DockerRuntimeRpc = RemoteApiProviderService.resolve(remoteApiDescriptor<DockerRuntimeRpc>())
  }
}
