/*
 * Extends a runtime presentation with a list of child presentations, so runtimes form a tree.
 */
package com.intellij.docker.runtimes.presentation.api

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface DockerParentRuntimePresentationInterface : DockerRuntimePresentationInterface{
  val children: List<DockerRuntimePresentationInterface>
}
