/*
 * Backend handler for a frontend request to create a network in a Docker networks group, found by
 * id in the project's backend runtime registry.
 */
package com.intellij.docker.splitApi

import com.intellij.docker.runtimes.BackendDockerRuntimeRegistry
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.platform.project.ProjectId
import com.intellij.platform.project.findProjectOrNull
import java.util.UUID

internal class BackendDockerNetworksGroupRpc : DockerNetworksGroupRpc {

  override suspend fun createNetwork(groupId: String, projectId: ProjectId) {
    val project = projectId.findProjectOrNull() ?: return
    val backendRuntimeRegistry = BackendDockerRuntimeRegistry.getInstance(project)
    // A malformed id makes UUID.fromString throw. An unknown or non-networks runtime does nothing.
    val runtime = backendRuntimeRegistry.getRuntime(UUID.fromString(groupId))
    (runtime as? DockerGroupRuntime.NetworksGroup)?.createNetwork()
  }
}
