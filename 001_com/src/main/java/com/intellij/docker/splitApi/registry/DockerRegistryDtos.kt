/*
 * Serializable records that the registry RPC carries: an event announcing a registry by id,
 * display name and optional address, and id-plus-label records for namespaces, repositories and
 * tags, whose ids the backend calls take to find nodes.
 */
package com.intellij.docker.splitApi.registry

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/** A configured registry as the frontend's Docker Registry view is told of it. */
@Serializable
@ApiStatus.Internal
sealed class DockerRegistryEventDto {
  abstract val id: String

  @Serializable
  data class Added(override val id: String, val name: String, val address: String?) : DockerRegistryEventDto()
}

@Serializable
@ApiStatus.Internal
data class DockerRegistryNamespaceDto(val id: String, val label: String)

@Serializable
@ApiStatus.Internal
data class DockerRegistryRepositoryDto(val id: String, val label: String)

@Serializable
@ApiStatus.Internal
data class DockerRegistryTagDto(val id: String, val label: String)
