// Stand-in for the IDE host's TargetWizardModel and TargetEnvironmentWizardStep: what the steps of a new run target's wizard share,
// and a step with a title line, a main panel and a busy spinner.
package com.intellij.execution.target

import com.intellij.ide.wizard.AbstractWizardStepEx
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

abstract class TargetWizardModel {
  abstract val project: Project
  abstract val subject: TargetEnvironmentConfiguration
  open val module: Module? = null
  abstract val languageConfigForIntrospection: LanguageRuntimeConfiguration?
}

abstract class TargetEnvironmentWizardStep(title: String) : AbstractWizardStepEx(title) {
  private val descriptionLabel = JLabel()

  var stepDescription: String
    get() = descriptionLabel.text
    set(value) { descriptionLabel.text = value }

  @Volatile
  var isSpinningVisible: Boolean = false

  private val panel: JComponent by lazy {
    JPanel(BorderLayout()).apply {
      add(descriptionLabel, BorderLayout.NORTH)
      add(createMainPanel(), BorderLayout.CENTER)
    }
  }

  protected abstract fun createMainPanel(): JComponent

  protected abstract fun doCommit(commitType: CommitType?)

  override fun getComponent(): JComponent = panel

  override fun commit(commitType: CommitType?) = doCommit(commitType)

  companion object {
    @JvmStatic
    fun formatStepLabel(step: Int, totalSteps: Int, label: String): String = "$step/$totalSteps. $label"
  }
}
