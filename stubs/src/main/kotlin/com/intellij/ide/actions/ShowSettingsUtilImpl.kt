// Stand-in for the IDE host's ShowSettingsUtilImpl: the key a settings dialog keeps its size under.
package com.intellij.ide.actions

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable

object ShowSettingsUtilImpl {
  @JvmStatic fun createDimensionKey(configurable: Configurable): String =
    "#" + ((configurable as? SearchableConfigurable)?.getId() ?: configurable.getDisplayName())
}
