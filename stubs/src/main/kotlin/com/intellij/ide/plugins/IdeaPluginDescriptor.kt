// Stand-in for the IDE host's IdeaPluginDescriptor: a plugin the host knows, enabled or not.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginDescriptor

interface IdeaPluginDescriptor : PluginDescriptor {
  val isEnabled: Boolean
}
