package com.intellij.docker.podman

import org.jetbrains.annotations.ApiStatus

/**
 * How a Podman installation is reached: directly, or through one of its named system connections.
 */
@ApiStatus.Internal
sealed interface PodmanInstanceConnection {
  data object Direct : PodmanInstanceConnection

  data class SystemConnection(val connectionName: String) : PodmanInstanceConnection
}
