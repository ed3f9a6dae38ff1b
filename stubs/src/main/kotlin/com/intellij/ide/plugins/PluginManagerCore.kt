// Stand-in for the IDE host's PluginManagerCore: the id of the platform's own plugin.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId

object PluginManagerCore {
  @JvmField val CORE_ID: PluginId = PluginId.getId("com.intellij")
}
