package com.intellij.docker.registry.node.presentation

import org.jetbrains.annotations.ApiStatus

/** A registry's root node as the view tells it apart: the registry it reads and its own id. */
@ApiStatus.Internal
interface DockerRegistryRootInterface {
  val registryId: String

  val nodeId: String
}
