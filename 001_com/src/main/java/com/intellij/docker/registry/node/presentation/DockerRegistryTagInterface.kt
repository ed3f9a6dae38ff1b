package com.intellij.docker.registry.node.presentation

import org.jetbrains.annotations.ApiStatus

/** A tag's node as the view tells it apart: the registry it belongs to and its own id. */
@ApiStatus.Internal
interface DockerRegistryTagInterface {
  val registryId: String

  val nodeId: String
}
