// Stand-in for the IDE host's settings dialog: one page in a dialog; OK applies it, and the page's UI is dropped on close.
package com.intellij.openapi.options.newEditor

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.Messages
import javax.swing.JComponent
import javax.swing.JPanel

class SettingsDialogFactory {
  fun create(project: Project?, key: String, configurable: Configurable, showApplyButton: Boolean, showResetButton: Boolean): DialogWrapper =
    SettingsDialog(project, configurable)

  companion object {
    private val instance = SettingsDialogFactory()

    @JvmStatic fun getInstance(): SettingsDialogFactory = instance
  }
}

private class SettingsDialog(project: Project?, private val configurable: Configurable) : DialogWrapper(project) {
  init {
    title = configurable.getDisplayName()
    init()
  }

  override fun createCenterPanel(): JComponent = (configurable.createComponent() ?: JPanel()).also { configurable.reset() }

  /** A page that cannot be applied stays open with its error shown. */
  override fun doOKAction() {
    try {
      if (configurable.isModified()) configurable.apply()
    }
    catch (e: ConfigurationException) {
      Messages.showErrorDialog(contentPane, e.message ?: "", configurable.getDisplayName())
      return
    }
    configurable.disposeUIResources()
    super.doOKAction()
  }

  override fun doCancelAction() {
    configurable.disposeUIResources()
    super.doCancelAction()
  }
}
