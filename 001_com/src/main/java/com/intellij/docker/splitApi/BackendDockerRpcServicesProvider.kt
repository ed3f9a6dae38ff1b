/*
 * Pairs each backend RPC implementation with its interface descriptor, so that frontend calls to
 * that interface are served by the paired backend class.
 */
package com.intellij.docker.splitApi

import com.intellij.docker.DockerCliDownloadService
import com.intellij.docker.splitApi.registry.DockerRegistryApi
import com.intellij.docker.splitApi.registry.DockerRegistryBackendApi
import com.intellij.platform.rpc.backend.RemoteApiProvider
import fleet.rpc.remoteApiDescriptor

/**
 * Implementation of backend global RPC APIs
 */
internal class BackendDockerRpcServicesProvider : RemoteApiProvider {

  /**
   * Each lambda supplies the implementation for one interface. The nine Docker UI APIs below get a
   * new backend object built by their lambda, and the registry and CLI download APIs follow
   * separately.
   */
  override fun RemoteApiProvider.Sink.remoteApis() {
    remoteApi(remoteApiDescriptor<DockerTreeFilterRpc>()) { BackendDockerTreeFilterRpc() }
    remoteApi(remoteApiDescriptor<DockerMainServiceViewContributorRpc>()) { BackendDockerMainServiceViewContributorRpc() }
    remoteApi(remoteApiDescriptor<DockerServerRuntimeRpc>()) { BackendDockerServerRuntimeRpc() }
    remoteApi(remoteApiDescriptor<DockerServiceViewUiUpdatesRpc>()) { BackendDockerServiceViewUiUpdatesRpc() }
    remoteApi(remoteApiDescriptor<DockerDeferredRuntimeRpc>()) { BackendDockerDeferredRuntimeRpc() }
    remoteApi(remoteApiDescriptor<DockerVolumesGroupRpc>()) { BackendDockerVolumesGroupRpc() }
    remoteApi(remoteApiDescriptor<DockerNetworksGroupRpc>()) { BackendDockerNetworksGroupRpc() }
    remoteApi(remoteApiDescriptor<ComposeApplicationRuntimeRpc>()) { BackendComposeApplicationRuntimeRpc() }
    remoteApi(remoteApiDescriptor<DockerRuntimeRpc>()) { BackendDockerRuntimeRpc() }

    remoteApi(remoteApiDescriptor<DockerRegistryApi>()) { DockerRegistryBackendApi() }
    // Unlike the others, this lambda returns the object from
    // DockerCliDownloadService.getInstance() instead of constructing one, so that service serves
    // the download RPC itself.
    remoteApi(remoteApiDescriptor<DockerCliDownloadRpc>()) { DockerCliDownloadService.getInstance() }
  }
}
