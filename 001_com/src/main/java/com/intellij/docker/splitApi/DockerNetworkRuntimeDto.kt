/*
 * Serializable Docker network record carrying an id, name and predefined flag as a
 * DockerRuntimeDto subtype.
 */
package com.intellij.docker.splitApi

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

@Serializable
@ApiStatus.Internal
data class DockerNetworkRuntimeDto(
  override val id: String,
  val name: String,
  val isPredefined: Boolean,
) : DockerRuntimeDto()
