// Stand-in for the IDE host's plugin advertiser. The host stand-in has no plugin repository to install from: it says so and installs nothing.
package com.intellij.openapi.updateSettings.impl.pluginsAdvertisement

import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.project.Project

object PluginsAdvertiser {
  @JvmStatic fun installAndEnable(project: Project?, pluginIds: Set<PluginId>, onSuccess: Runnable) {
    System.err.println("No plugin repository to install ${pluginIds.joinToString()} from")
  }
}
