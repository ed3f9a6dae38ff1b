package com.intellij.docker.remote.run.target.configuration.wizard

import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.target.TargetEnvironmentWizardStep
import javax.swing.JComponent
import javax.swing.JLabel

/**
 * Step 3: the language runtime found in the image (or, for a custom tool, the tool's), which the wizard adds to the
 * target when it finishes. A Docker Compose target's wizard shows its service here in the same way.
 */
internal open class DockerConfigureLanguageStep(title: String, private val summaryText: () -> String, private val previousStepId: () -> Any)
  : TargetEnvironmentWizardStep(title) {
  constructor(model: DockerTargetWizardModel) : this(
    DockerBundle.message("DockerTargetWizard.title"),
    { DockerBundle.message("DockerConfigureLanguageStep.image", model.subject.values.imageId) },
    { if (model.subject.values.buildImage) DockerTargetBuildImageStep.ID else DockerTargetPullImageStep.ID },
  )

  private val summary = JLabel()

  override fun _init() {
    super._init()
    stepDescription = formatStepLabel(3, 3, DockerBundle.message("DockerConfigureLanguageStep.step.description"))
    summary.text = summaryText()
  }

  override fun createMainPanel(): JComponent = summary

  override fun getStepId(): Any = ID

  override fun getPreviousStepId(): Any = previousStepId()

  override fun getNextStepId(): Any? = null

  override fun isComplete(): Boolean = true

  override fun getPreferredFocusedComponent(): JComponent? = null

  override fun doCommit(commitType: CommitType?) {}

  companion object {
    @JvmStatic
    val ID: Any = DockerConfigureLanguageStep::class
  }
}
