/*
 * Declares a remote API for browsing and managing Docker registries. Callers obtain an instance
 * through the companion, subscribe to registry events and server counts as flows, then drill down
 * through namespaces, repositories and tags, passing the registry id and each parent's id at every
 * level.
 */
package com.intellij.docker.splitApi.registry

import com.intellij.ide.rpc.ComponentDirectTransferId
import com.intellij.platform.project.ProjectId
import com.intellij.platform.rpc.RemoteApiProviderService
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.flow.Flow
import org.jetbrains.annotations.ApiStatus

@Rpc
@ApiStatus.Internal
interface DockerRegistryApi : RemoteApi<Unit> {
  suspend fun getDockerRegistryFlow(): Flow<DockerRegistryEventDto>

  suspend fun getDockerNamespaces(id: String): List<DockerRegistryNamespaceDto>

  suspend fun getDockerRepositories(
    id: String,
    namespaceId: String,
  ): List<DockerRegistryRepositoryDto>

  suspend fun getDockerTags(
    id: String,
    namespaceId: String,
    repoId: String,
  ): List<DockerRegistryTagDto>

  suspend fun removeRegistry(id: String)
  suspend fun removeRegistries(ids: List<String>)
  /**
   * The return type is nullable, so callers must handle a null id for a node.
   */
  suspend fun getTagNodePanelId(registryId: String, tagId: String): ComponentDirectTransferId?
  suspend fun getRepositoryNodePanelId(registryId: String, repoId: String): ComponentDirectTransferId?
  suspend fun refreshRegistry(id: String, projectId: ProjectId)
  suspend fun addRegistry(projectId: ProjectId)
  suspend fun editRegistry(projectId: ProjectId, registryId: String)
  suspend fun getDockerServerCountFlow(): Flow<Int>
  suspend fun pullActionPerformed(projectId: ProjectId, nodeId: String, registryId: String)

  companion object {
    @JvmStatic
    suspend fun getInstance(): DockerRegistryApi = RemoteApiProviderService.resolve(remoteApiDescriptor<DockerRegistryApi>())
  }
}
