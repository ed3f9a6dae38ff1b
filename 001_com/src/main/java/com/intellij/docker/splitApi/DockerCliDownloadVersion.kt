/*
 * Serializable value bundling a toolchain id, Docker, buildx and Compose version strings, and an
 * install path.
 */
package com.intellij.docker.splitApi

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

@Serializable
@ApiStatus.Internal
data class DockerCliDownloadVersion(
  val toolchainId: String,
  val dockerVersion: String,
  val buildxVersion: String,
  val composeVersion: String,
  val installPath: String
) {
  companion object;
}
