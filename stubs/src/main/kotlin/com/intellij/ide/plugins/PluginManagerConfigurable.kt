// Stand-in for the IDE host's plugin settings page. The host stand-in enables every plugin it loads, so none waits to be enabled there.
package com.intellij.ide.plugins

import com.intellij.openapi.project.Project

class PluginManagerConfigurable {
  companion object {
    @JvmStatic fun showPluginConfigurableAndEnable(project: Project?, descriptors: Set<IdeaPluginDescriptor>) {}
  }
}
