package com.intellij.docker.remote.run.target.configuration.wizard

import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.target.TargetEnvironmentWizardStep
import javax.swing.JComponent
import javax.swing.JLabel

/**
 * Step 3: the language runtime found in the image (or, for a custom tool, the tool's), which the wizard adds to the
 * target when it finishes.
 */
internal open class DockerConfigureLanguageStep(private val model: DockerTargetWizardModel) : TargetEnvironmentWizardStep(DockerBundle.message("DockerTargetWizard.title")) {
  private val summary = JLabel()

  override fun _init() {
    super._init()
    stepDescription = formatStepLabel(3, 3, DockerBundle.message("DockerConfigureLanguageStep.step.description"))
    summary.text = DockerBundle.message("DockerConfigureLanguageStep.image", model.subject.values.imageId)
  }

  override fun createMainPanel(): JComponent = summary

  override fun getStepId(): Any = ID

  override fun getPreviousStepId(): Any = if (model.subject.values.buildImage) DockerTargetBuildImageStep.ID else DockerTargetPullImageStep.ID

  override fun getNextStepId(): Any? = null

  override fun isComplete(): Boolean = true

  override fun getPreferredFocusedComponent(): JComponent? = null

  override fun doCommit(commitType: CommitType?) {}

  companion object {
    @JvmStatic
    val ID: Any = DockerConfigureLanguageStep::class
  }
}
