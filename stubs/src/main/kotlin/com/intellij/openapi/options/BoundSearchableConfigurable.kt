// Stand-in for the IDE host's BoundSearchableConfigurable: a settings page made of a UI DSL panel whose cells are bound to properties.
package com.intellij.openapi.options

import com.intellij.openapi.ui.DialogPanel
import javax.swing.JComponent

abstract class BoundSearchableConfigurable(private val displayName: String, private val helpTopic: String) : SearchableConfigurable {
  private var panel: DialogPanel? = null

  abstract fun createPanel(): DialogPanel

  override fun getId(): String = helpTopic

  override fun getDisplayName(): String = displayName

  override fun getHelpTopic(): String = helpTopic

  override fun createComponent(): JComponent = createPanel().also { panel = it }

  /** The panel's cells are written to their properties on apply; one that holds its property's value writes it unchanged. */
  override fun isModified(): Boolean = panel != null

  override fun apply() {
    panel?.apply()
  }

  override fun disposeUIResources() {
    panel = null
  }
}
