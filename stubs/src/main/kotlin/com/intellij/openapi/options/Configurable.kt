// Stand-in for the IDE host's settings pages: Configurable, SearchableConfigurable and ConfigurableProvider.
package com.intellij.openapi.options

import javax.swing.JComponent

interface Configurable {
  /** A page that scrolls its content itself. */
  interface NoScroll

  fun getDisplayName(): String

  fun createComponent(): JComponent?

  fun isModified(): Boolean

  @Throws(ConfigurationException::class)
  fun apply()

  fun reset() {}

  fun disposeUIResources() {}

  fun getHelpTopic(): String? = null
}

interface SearchableConfigurable : Configurable {
  fun getId(): String
}

/** Creates a page where it can be shown. */
abstract class ConfigurableProvider {
  abstract fun createConfigurable(): Configurable?

  open fun canCreateConfigurable(): Boolean = true
}
