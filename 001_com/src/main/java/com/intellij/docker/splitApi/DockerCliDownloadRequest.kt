/*
 * Serializable request offering a list of Docker CLI versions to choose from, with a request id,
 * an optional project and a default toolchain id.
 */
package com.intellij.docker.splitApi

import com.intellij.platform.project.ProjectId
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
@Serializable
data class DockerCliDownloadRequest(
  val requestId: String,
  val projectId: ProjectId?,
  val versions: List<DockerCliDownloadVersion>,
  val defaultToolchainId: String,
)
