// Stand-in for the IDE host's registry manager: reads the stand-in Registry.
package com.intellij.openapi.util.registry

interface RegistryManager {
  fun intValue(key: String): Int = Registry.intValue(key)

  fun stringValue(key: String): String = Registry.stringValue(key)

  fun get(key: String): RegistryValue = RegistryValue(key)

  companion object : RegistryManager {
    suspend fun getInstanceAsync(): RegistryManager = this

    @JvmStatic fun getInstance(): RegistryManager = this
  }
}
