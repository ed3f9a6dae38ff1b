/*
 * Keeps the configured registries in a copy-on-write list, so readers iterate over a snapshot
 * while others add or remove. The platform persists the list through getState and restores it
 * through loadState. Adding or removing a registry also creates or drops its root in the registry
 * view, but loading state only refills the list and builds no roots.
 */
package com.intellij.docker.registry

import com.intellij.docker.view.registry.DockerRegistryProvider
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The registries the user configured, in the order they were added; kept between runs (their passwords apart, in the password safe).
 */
@Service
@State(name = "DockerRegistry", storages = [Storage("docker-registry.xml")])
class DockerRegistryManager : PersistentStateComponent<DockerRegistryManager.RegistriesState> {
  class RegistriesState {
    /**
     * The list is replaced as a whole on each save and is not changed in place.
     */
    var registries: List<DockerRegistryConfiguration> = emptyList()
  }

  private val myRegistries = CopyOnWriteArrayList<DockerRegistryConfiguration>()

  /**
   * A copy is returned, so a caller's changes never reach the stored list.
   */
  val registries: List<DockerRegistryConfiguration>
    get() = myRegistries.toList()

  fun addRegistry(registry: DockerRegistryConfiguration) {
    // Only a newly added registry gets a view root. The configuration class defines no equals, so
    // two distinct objects with identical fields are both kept.
    if (myRegistries.addIfAbsent(registry)) {
      DockerRegistryProvider.getRegistryRoot(registry)
    }
  }

  fun removeRegistry(registry: DockerRegistryConfiguration) {
    if (myRegistries.remove(registry)) {
      DockerRegistryProvider.removeRegistryRoot(registry)
    }
  }

  /**
   * The saved state holds a snapshot copy, not the live list.
   */
  override fun getState(): RegistriesState = RegistriesState().also { it.registries = registries }

  override fun loadState(state: RegistriesState) {
    // Clearing first means a load replaces the registries instead of merging with them.
    myRegistries.clear()
    myRegistries.addAll(state.registries)
  }

  companion object {
    @JvmStatic
    fun getInstance(): DockerRegistryManager = service<DockerRegistryManager>()
  }
}

/** Whether two configurations name the same registry with the same credentials. */
internal fun isConfigEqual(first: DockerRegistryConfiguration, second: DockerRegistryConfiguration): Boolean =
  first.name == second.name && first.registryProviderId == second.registryProviderId && first.address == second.address &&
  first.username == second.username && first.passwordSafe == second.passwordSafe && first.isUseCredentialHelper == second.isUseCredentialHelper
