package com.intellij.docker.splitApi

import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.openapi.project.Project

/** Deletes the runtimes a frontend names, as the delete of the Services view does. */
internal object BackendDockerRuntimeDeleteProvider {
  suspend fun deleteRuntimeById(project: Project, runtimes: List<DockerRuntime>) = deleteRuntimesInBackground(project, runtimes)
}
