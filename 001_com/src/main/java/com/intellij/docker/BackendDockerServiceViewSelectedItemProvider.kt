/*
 * Does the same flag check and UUID lookup as the navigatable provider under the same "Docker" id,
 * but returns the registered DockerRuntime itself as the selected item.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.BackendDockerRuntimeRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.execution.serviceView.BackendServiceViewSelectedItemProvider
import org.jetbrains.annotations.ApiStatus
import java.util.UUID

@ApiStatus.Internal
class BackendDockerServiceViewSelectedItemProvider : BackendServiceViewSelectedItemProvider {
  override val id: String = "Docker"

  override fun getSelectedItem(project: Project, descriptorId: String): Any? {
    // With the flag off, every id yields null, so no selection is resolved.
    if (!Registry.`is`("docker.split.service.view.enabled")) return null

    val uuid = try {
      UUID.fromString(descriptorId)
    }
    catch (e: IllegalArgumentException) {
      // Ids that are not UUIDs are ignored.
      return null
    }

    // Null if no runtime is registered for the parsed UUID.
    return BackendDockerRuntimeRegistry.getInstance(project).getRuntime(uuid)
  }
}
