package com.intellij.docker.agent

import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.annotations.ApiStatus

/**
 * Services of the host that the agent code uses without depending on the host: registered by key; none where the host
 * registers none (as in `devc`).
 */
@ApiStatus.Internal
object ServicesRegistrar {
  class Key<T : Any>(val name: String)

  /** The host's advanced settings, read by id. */
  interface AdvancedSettings {
    fun getBoolean(id: String): Boolean
  }

  val ADVANCED_SETTINGS_SERVICE: Key<AdvancedSettings> = Key("advanced.settings")

  private val services = ConcurrentHashMap<Key<*>, Any>()

  fun <T : Any> register(key: Key<T>, service: T) {
    services[key] = service
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> get(key: Key<T>): T? = services[key] as T?
}
