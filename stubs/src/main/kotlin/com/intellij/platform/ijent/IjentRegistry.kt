// Stand-in for the IDE host's remote agent settings: flags read from the host's registry.
package com.intellij.platform.ijent

import com.intellij.openapi.util.registry.Registry

class IjentRegistry {
  fun isEnabled(key: String): Boolean = Registry.`is`(key)

  companion object {
    fun getInstance(): IjentRegistry = IjentRegistry()
  }
}
