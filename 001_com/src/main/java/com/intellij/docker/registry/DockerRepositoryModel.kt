/*
 * Mutable holder for a registry configuration, namespace, repository and tag, all null until
 * assigned.
 */
package com.intellij.docker.registry

import org.jetbrains.annotations.ApiStatus

class DockerRepositoryModel() {
  var registry: DockerRegistryConfiguration? = null

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var namespace: String? = null
  var repository: String? = null
  var tag: String? = null
}
