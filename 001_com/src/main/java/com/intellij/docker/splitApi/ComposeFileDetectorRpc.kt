/*
 * Remote check for whether a given virtual file in a project is a Docker Compose file, with the
 * answer returned from the other side as a Boolean.
 */
package com.intellij.docker.splitApi

import com.intellij.ide.vfs.VirtualFileId
import com.intellij.platform.project.ProjectId
import com.intellij.platform.rpc.RemoteApiProviderService

import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
@Rpc
interface ComposeFileDetectorRpc : RemoteApi<Unit> {

  suspend fun isDockerComposeFile(projectId: ProjectId, virtualFileId: VirtualFileId) : Boolean

  companion object {
    /**
     * Suspending lookup of the remote proxy through the platform provider service.
     */
    suspend fun getInstance(): ComposeFileDetectorRpc = RemoteApiProviderService.resolve(remoteApiDescriptor<ComposeFileDetectorRpc>())
  }
}
