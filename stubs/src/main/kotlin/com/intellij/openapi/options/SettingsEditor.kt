// Stand-in for the IDE host's SettingsEditor: a form that reads settings from an object and writes them back.
package com.intellij.openapi.options

import com.intellij.openapi.Disposable
import javax.swing.JComponent

abstract class SettingsEditor<Settings> : Disposable {
  /** The form, made on first use. */
  val component: JComponent by lazy { createEditor() }

  protected abstract fun resetEditorFrom(s: Settings)

  @Throws(ConfigurationException::class)
  protected abstract fun applyEditorTo(s: Settings)

  protected abstract fun createEditor(): JComponent

  fun resetFrom(s: Settings) = resetEditorFrom(s)

  @Throws(ConfigurationException::class)
  fun applyTo(s: Settings) = applyEditorTo(s)

  override fun dispose() {}
}
