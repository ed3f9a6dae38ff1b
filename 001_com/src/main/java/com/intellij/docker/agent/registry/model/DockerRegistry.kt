package com.intellij.docker.agent.registry.model

import com.intellij.docker.agent.util.WebAddress

import org.jetbrains.annotations.ApiStatus

/**
 * The Docker Registry provides integration with a remote docker registry,
 * and supports browsing its namespaces, repositories and tags.
 */
@ApiStatus.Experimental
interface DockerRegistry {
  /**
   * Unique identifier of this registry
   */
  @get:ApiStatus.Internal
  val id: String

  /**
   * registryAddress begins every fullPath built from this registry; apiAddress takes no part in
   * those paths.
   */
  @get:ApiStatus.Internal
  val addresses: Addresses

  @ApiStatus.Internal
  suspend fun getNamespaces(): List<Namespace>

  @ApiStatus.Internal
  suspend fun checkCredentials(userdata: Userdata)

  /**
   * As a data class, two Addresses with the same apiAddress and registryAddress compare equal.
   */
  @ApiStatus.Internal
  data class Addresses(val apiAddress: WebAddress, val registryAddress: WebAddress)

  data class Userdata(@get:ApiStatus.Internal val username: String, @get:ApiStatus.Internal val password: String)

  @ApiStatus.Internal
  interface Namespace {
    /**
     * Unique namespace identifier
     */
    val id: String

    /**
     * Namespace label to display to the user
     */
    val label: String

    /**
     * Namespace name, readable identifier (can be the same as the [id])
     */
    val name: String

    // Parent link; Namespace.fullPath reads the registry address through it.
    val registry: DockerRegistry

    suspend fun getRepositories(): List<Repository>
  }

  @ApiStatus.Internal
  interface Repository {
    /**
     * Unique repository identifier
     */
    val id: String

    /**
     * Repository label to display to the user
     */
    val label: String

    /**
     * Repository name, readable identifier (can be the same as the [id])
     */
    val name: String

    /**
     * Parent link; Repository.fullPath is built from this namespace's fullPath.
     */
    val namespace: Namespace

    suspend fun getTags(): List<Tag>
  }

  @ApiStatus.Internal
  interface Tag {
    /**
     * Unique tag identifier
     */
    val id: String

    /**
     * Tag label to display to the user
     */
    val label: String

    /**
     * Tag name, readable identifier (can be the same as the [id])
     */
    val name: String

    /**
     * Parent link; Tag.fullPath appends the tag name to this repository's fullPath.
     */
    val repository: Repository
  }
}
