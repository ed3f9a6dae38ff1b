/*
 * Serializable snapshot of a job's active, completed and cancelled flags, plus an optional
 * completion cause as text.
 */
package com.intellij.docker.splitApi

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

@Serializable
@ApiStatus.Internal
data class DockerJobStatusDto(
  val isActive: Boolean,
  val isCompleted: Boolean,
  val isCancelled: Boolean,
  val completionCause: String?,
)
