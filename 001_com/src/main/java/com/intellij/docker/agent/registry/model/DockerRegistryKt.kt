/*
 * Builds a path for each registry level by extending its parent's: tag onto repository, repository
 * onto namespace, namespace onto the registry address.
 */
@file:JvmName("DockerRegistryKt")
@file:ApiStatus.Internal

package com.intellij.docker.agent.registry.model

import com.intellij.docker.agent.util.nullize
import com.intellij.docker.agent.util.withStringBefore

import org.jetbrains.annotations.ApiStatus

@get:ApiStatus.Internal
val DockerRegistry.Namespace.fullPath: String
  get() {
    val registryAddress = registry.addresses.registryAddress.address
    // If nullize yields null, the path is just the registry address.
    val namespaceNamePart = name.nullize()?.withStringBefore("/") ?: ""
    return "$registryAddress$namespaceNamePart"
  }

@get:ApiStatus.Internal
val DockerRegistry.Repository.fullPath: String
  get() {
    return "${namespace.fullPath}/$name"
  }

@get:ApiStatus.Internal
val DockerRegistry.Tag.fullPath: String
  get() {
    return "${repository.fullPath}:$name"
  }
