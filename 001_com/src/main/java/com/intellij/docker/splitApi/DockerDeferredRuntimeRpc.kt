package com.intellij.docker.splitApi

import com.intellij.platform.rpc.RemoteApiProviderService
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import org.jetbrains.annotations.ApiStatus

/** The calls on a deferred runtime (a container or image still being deployed); none is asked for yet. */
@Rpc
@ApiStatus.Internal
interface DockerDeferredRuntimeRpc : RemoteApi<Unit> {
  companion object {
    suspend fun getInstance(): DockerDeferredRuntimeRpc = RemoteApiProviderService.resolve(remoteApiDescriptor<DockerDeferredRuntimeRpc>())
  }
}
