package com.intellij.docker.splitApi

import com.intellij.docker.runtimes.BackendDockerRuntimeRegistry
import com.intellij.platform.project.ProjectId
import com.intellij.platform.project.findProjectOrNull
import java.util.UUID

internal class BackendDockerRuntimeRpc() : DockerRuntimeRpc {
  override suspend fun prune(runtimeId: String, projectId: ProjectId) {
    // An unknown or closed project ends the call quietly, with no error to the caller.
    val project = projectId.findProjectOrNull() ?: return
    // A malformed runtimeId makes UUID.fromString throw.
    val dockerRuntime = BackendDockerRuntimeRegistry.getInstance(project).getRuntime(UUID.fromString(runtimeId))
    // A runtime missing from the registry is skipped.
    dockerRuntime?.prune()
  }

}
