// Stand-in for the IDE host's PluginAwareClassLoader: the class loader of a plugin. The host stand-in loads every class with its own loader.
package com.intellij.ide.plugins.cl

import com.intellij.openapi.extensions.PluginId

interface PluginAwareClassLoader {
  val pluginId: PluginId
  val state: Int

  companion object {
    const val ACTIVE: Int = 1
    const val UNLOAD_IN_PROGRESS: Int = 2
  }
}
