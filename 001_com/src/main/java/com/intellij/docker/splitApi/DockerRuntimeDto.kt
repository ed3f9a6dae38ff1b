package com.intellij.docker.splitApi

import com.intellij.docker.DockerStatus
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.docker.runtimes.DockerDeferredRuntime
import com.intellij.docker.runtimes.DockerNetworkRuntime
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/** A node of the Docker tree as it crosses to the frontend, by its runtime's unique id. */
@Serializable
@ApiStatus.Internal
sealed class DockerRuntimeDto {
  abstract val id: String

  /** A runtime the frontend needs nothing more of than its name. */
  @Serializable
  data class Generic(override val id: String, val name: String) : DockerRuntimeDto()
}

@Serializable
@ApiStatus.Internal
data class DockerStatusDto(val text: String, val description: String?)

@ApiStatus.Internal
fun DockerStatus.toDto(): DockerStatusDto = DockerStatusDto(text.get(), description?.get())

@ApiStatus.Internal
fun DockerRuntimePresentationInterface.toDto(): DockerRuntimeDto {
  val id = uniqueId.toString()
  return when (this) {
    is ComposeApplicationRuntime -> ComposeApplicationRuntimeDto(id, presentableName)
    is DockerDeferredRuntime<*> -> DockerDeferredRuntimeDto(id, presentableName)
    is DockerNetworkRuntime -> DockerNetworkRuntimeDto(id, presentableName, isPredefined())
    else -> DockerRuntimeDto.Generic(id, presentableName)
  }
}
