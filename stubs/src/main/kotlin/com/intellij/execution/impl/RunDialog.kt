// Stand-in for the IDE host's RunDialog and EditConfigurationsDialog: the dialog that edits a run configuration before it runs
// (its name here: the host stand-in has no settings editors of run configurations).
package com.intellij.execution.impl

import com.intellij.execution.Executor
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

class RunDialog private constructor(project: Project, val settings: RunnerAndConfigurationSettings, title: String) : DialogWrapper(project) {
  private val nameField = JTextField(settings.name)

  init {
    this.title = title
    init()
  }

  override fun createCenterPanel(): JComponent = JPanel().apply {
    add(JLabel("Name:"))
    add(nameField)
  }

  override fun doOKAction() {
    settings.configuration.name = nameField.text
    super.doOKAction()
  }

  companion object {
    /** Whether the person confirmed the configuration. */
    @JvmStatic fun editConfiguration(project: Project, settings: RunnerAndConfigurationSettings, title: String, executor: Executor?): Boolean =
      RunDialog(project, settings, title).showAndGet()
  }
}
