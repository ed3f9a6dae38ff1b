/*
 * Remote interface for asking the other side to start every service of a Compose runtime,
 * identified by runtime id and project.
 */
package com.intellij.docker.splitApi

import com.intellij.platform.project.ProjectId
import com.intellij.platform.rpc.RemoteApiProviderService

import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
@Rpc
interface ComposeApplicationRuntimeRpc : RemoteApi<Unit> {

  suspend fun startAllServices(runtimeId: String, projectId: ProjectId)

  companion object {
    // Resolves the remote proxy through the platform provider service, so it must be called from a
    // coroutine.
    suspend fun getInstance(): ComposeApplicationRuntimeRpc = RemoteApiProviderService.resolve(remoteApiDescriptor<ComposeApplicationRuntimeRpc>())
  }
}
