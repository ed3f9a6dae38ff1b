/*
 * Resolves a service-view descriptor id to a Navigatable for a Docker runtime, but only while the
 * split service view registry flag is on. The id must parse as a UUID, which is then looked up in
 * the project's BackendDockerRuntimeRegistry.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.BackendDockerRuntimeRegistry
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.execution.serviceView.BackendServiceViewNavigatableProvider
import com.intellij.pom.Navigatable
import org.jetbrains.annotations.ApiStatus
import java.util.UUID

@ApiStatus.Internal
class BackendDockerServiceViewNavigatableProvider : BackendServiceViewNavigatableProvider {
  override val id: String = "Docker"

  override fun getNavigatable(project: Project, descriptorId: String): Navigatable? {
    if (!Registry.`is`("docker.split.service.view.enabled")) return null

    val uuid = try {
      UUID.fromString(descriptorId)
    }
    catch (e: IllegalArgumentException) {
      // Ids that are not UUIDs are ignored.
      return null
    }

    val runtime: DockerRuntime? = BackendDockerRuntimeRegistry.getInstance(project).getRuntime(uuid)

    // Null when no runtime is registered under that UUID; otherwise the runtime builds the
    // navigatable itself.
    return runtime?.computeNavigatable()
  }
}
