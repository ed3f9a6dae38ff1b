package com.intellij.docker.agent.compose.beans

import org.jetbrains.annotations.ApiStatus

/**
 * Builds a compose model service by service, e.g. an override file laid over the user's compose files.
 */
@ApiStatus.Internal
abstract class DockerComposeConfigurationBuilder<C : DockerComposeConfiguration, S : DockerComposeServiceBase, B : DockerComposeServiceBuilder<S, B>> {
  protected val services: MutableMap<String, B> = LinkedHashMap()

  /** The builder of the service [name]; a name added twice gives the same builder. */
  fun addService(name: String): B = services.getOrPut(name) { createServiceBuilder() }

  protected abstract fun createServiceBuilder(): B

  abstract fun build(): C
}
