/*
 * Serializable DockerRuntimeDto subtype that carries only the overridden id and a name.
 */
package com.intellij.docker.splitApi

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

@Serializable
@ApiStatus.Internal
data class DockerDeferredRuntimeDto(
  override val id: String,
  val name: String
) : DockerRuntimeDto() {
  companion object;
}
