// Stand-in for the IDE host's PluginManagerCore: plugin ids, and which plugins are disabled (none: the host runs every plugin it loads).
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId

object PluginManagerCore {
  @JvmField val CORE_ID: PluginId = PluginId.getId("com.intellij")

  @JvmField val ULTIMATE_PLUGIN_ID: PluginId = PluginId.getId("com.intellij.modules.ultimate")

  @JvmStatic fun isDisabled(id: PluginId): Boolean = false
}
