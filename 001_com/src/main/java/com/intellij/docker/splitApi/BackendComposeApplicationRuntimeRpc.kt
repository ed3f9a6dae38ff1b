/*
 * Backend handler for a frontend request to start all services of a Compose application runtime,
 * found by id in the project's backend runtime registry.
 */
package com.intellij.docker.splitApi

import com.intellij.docker.runtimes.BackendDockerRuntimeRegistry
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.platform.project.ProjectId
import com.intellij.platform.project.findProjectOrNull
import java.util.UUID

internal class BackendComposeApplicationRuntimeRpc : ComposeApplicationRuntimeRpc {

  override suspend fun startAllServices(runtimeId: String, projectId: ProjectId) {
    val project = projectId.findProjectOrNull() ?: return
    val backendRuntimeRegistry = BackendDockerRuntimeRegistry.getInstance(project)
    // A malformed id makes UUID.fromString throw. An unknown or non-Compose runtime is ignored.
    val runtime = backendRuntimeRegistry.getRuntime(UUID.fromString(runtimeId))
    (runtime as? ComposeApplicationRuntime)?.startAllServices()
  }
}
