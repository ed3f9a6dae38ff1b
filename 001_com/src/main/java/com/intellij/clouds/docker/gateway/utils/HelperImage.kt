/*
 * Maps each helper role to a registry key and reads that key to get the role's Docker image tag.
 */
package com.intellij.clouds.docker.gateway.utils

import com.intellij.openapi.util.registry.Registry
import com.intellij.util.text.nullize
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.NotNull

@ApiStatus.Internal
enum class HelperImage(@NotNull private val registryId: String) {
  GitClone("devcontainers.git.clone.helper"),

  GitCloneLegacy("devcontainers.git.clone.helper.legacy"),

  BackendDownload("devcontainers.download.backends.helper"),

  ExecuteCommandOnVolume("devcontainers.perform.command.on.volume.helper");

  val tag: String
    @NotNull get() {
      // The registry is read on every access, so a changed value applies to the next call;
      // nullize(true) turns blank or whitespace-only values into null, and error then throws
      // IllegalStateException.
      return Registry.stringValue(registryId).nullize(true) ?: error("Image tag cannot be empty")
    }
}
