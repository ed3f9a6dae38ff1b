package com.intellij.platform.settings.v2

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.extensions.PluginAware
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.extensions.RequiredElement
import com.intellij.util.xmlb.annotations.Attribute
import org.jetbrains.annotations.ApiStatus

/**
 * Declares an owner's wire-scope [prefix] (e.g. `"diff"`) through the
 * `com.intellij.settings.v2.keyPrefix` extension point.
 */
@ApiStatus.Experimental
class SettingsKeyPrefixBean : PluginAware {

  /**
   * Read from the XML attribute of the extension declaration and must be present there.
   */
  @Attribute("prefix")
  @RequiredElement
  var prefix: String? = null

  private var pluginDescriptor: PluginDescriptor? = null

  fun getPluginDescriptor(): PluginDescriptor? = pluginDescriptor

  /**
   * The extension framework sets this when it loads the bean. declaredPrefix relies on it to match
   * the owning plugin.
   */
  override fun setPluginDescriptor(pluginDescriptor: PluginDescriptor) {
    this.pluginDescriptor = pluginDescriptor
  }

  companion object {
    @ApiStatus.Internal
    val EP_NAME: ExtensionPointName<SettingsKeyPrefixBean> =
      ExtensionPointName("com.intellij.settings.v2.keyPrefix")

    /**
     * The [prefix] the extension for [pluginId] declares, or `null` if none is registered (or
     * there's no live [ApplicationManager]).
     */
    internal fun declaredPrefix(pluginId: PluginId?): String? {
      if (pluginId == null) return null
      // Without a running application the extension list can't be read, so there is no prefix.
      if (ApplicationManager.getApplication() == null) return null
      // If a plugin registers several prefixes, the first one in extension order wins.
      return EP_NAME.extensionList
        .firstOrNull { it.getPluginDescriptor()?.pluginId == pluginId }
        ?.prefix
    }
  }
}
