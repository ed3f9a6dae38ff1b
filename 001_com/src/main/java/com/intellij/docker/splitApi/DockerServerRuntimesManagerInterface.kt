package com.intellij.docker.splitApi

import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import org.jetbrains.annotations.ApiStatus

/** The Docker connections of a project, as the Services tree shows them. */
@ApiStatus.Internal
interface DockerServerRuntimesManagerInterface {
  fun getRuntimePresentations(): List<DockerRuntimePresentationInterface>
}
