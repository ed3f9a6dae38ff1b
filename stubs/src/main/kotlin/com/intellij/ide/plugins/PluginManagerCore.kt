// Stand-in for the IDE host's PluginManagerCore: plugin ids, and which plugins are disabled (none: the host runs every plugin it loads).
package com.intellij.ide.plugins

import com.intellij.host.HostApplication
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.PluginId

object PluginManagerCore {
  @JvmField val CORE_ID: PluginId = PluginId.getId("com.intellij")

  @JvmField val ULTIMATE_PLUGIN_ID: PluginId = PluginId.getId("com.intellij.modules.ultimate")

  @JvmStatic fun isDisabled(id: PluginId): Boolean = false

  /** The host itself and the plugin it loaded are known, and enabled; any other plugin is not installed. */
  @JvmStatic fun getPlugin(id: PluginId): IdeaPluginDescriptor? =
    if (id == CORE_ID || id == (ApplicationManager.getApplication() as HostApplication).pluginDescriptor.pluginId) {
      object : IdeaPluginDescriptor {
        override val pluginId: PluginId = id
        override val isEnabled: Boolean = true
      }
    }
    else null
}
