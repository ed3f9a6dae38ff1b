/*
 * Supplies a fresh random UUID string on each call.
 */
package com.intellij.docker.agent.registry.model

import java.util.UUID

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object DockerRegistryIdFactory {
  fun generateId(): String = UUID.randomUUID().toString()
}
