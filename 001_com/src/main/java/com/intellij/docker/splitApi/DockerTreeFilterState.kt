/*
 * Serializable snapshot of the three hide flags that the filter RPC flow emits.
 */
package com.intellij.docker.splitApi

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

@Serializable
@ApiStatus.Internal
data class DockerTreeFilterState(
  val stoppedContainersHidden: Boolean,
  val devcontainersNodeHidden: Boolean,
  val untaggedImagesHidden: Boolean,
)
