/*
 * Remote API for sending back the chosen Docker CLI version, matched to its request by the
 * requestId.
 */
package com.intellij.docker.splitApi

import com.intellij.platform.rpc.RemoteApiProviderService
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
@Rpc
interface DockerCliDownloadRpc : RemoteApi<Unit> {
  companion object {
    /**
     * Resolves the remote proxy through RemoteApiProviderService and suspends, so it must be
     * called from a coroutine.
     */
    suspend fun getInstance(): DockerCliDownloadRpc = RemoteApiProviderService.resolve(remoteApiDescriptor<DockerCliDownloadRpc>())
  }

  suspend fun selectVersion(requestId: String, toolchainId: String?)
}
