/*
 * The first wizard step. It embeds a DockerTargetConfigurable editor for the model's configuration
 * and writes the fields into that configuration when the step is left. The build-image choice then
 * decides whether the next step builds the image or pulls it.
 */
package com.intellij.docker.remote.run.target.configuration.wizard

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.run.target.configuration.DockerTargetConfigurable
import com.intellij.execution.target.TargetEnvironmentWizardStep
import com.intellij.ide.wizard.CommitStepException
import javax.swing.JComponent

/** Step 1: the Docker connection, and whether the image is built from a Dockerfile or pulled. */
internal class DockerTargetMainStep(private val model: DockerTargetWizardModel) : TargetEnvironmentWizardStep(DockerBundle.message("DockerTargetWizard.title")) {
  private lateinit var configurable: DockerTargetConfigurable

  override fun _init() {
    super._init()
    stepDescription = formatStepLabel(1, 3, DockerBundle.message("DockerTargetMainStep.step.description"))
  }

  override fun createMainPanel(): JComponent {
    // The editor is created together with the panel, so configurable is set only once the panel
    // exists, and doCommit relies on that.
    configurable = DockerTargetConfigurable(model.project, model.subject, model.languageType, null)
    return configurable.createComponent()
  }

  override fun getStepId(): Any = ID

  override fun getPreviousStepId(): Any? = null

  override fun getNextStepId(): Any = if (model.subject.values.buildImage) DockerTargetBuildImageStep.ID else DockerTargetPullImageStep.ID

  override fun isComplete(): Boolean = true

  override fun getPreferredFocusedComponent(): JComponent? = null

  /**
   * The fields are applied before any check, so the values read below and by later steps are
   * current. Finishing from this step is refused, and Next is refused when no connection has the
   * entered name.
   */
  override fun doCommit(commitType: CommitType?) {
    configurable.apply()
    if (commitType === CommitType.Finish) throw CommitStepException(DockerBundle.message("DockerTargetMainStep.error.cant.finish.now"))
    if (commitType === CommitType.Next && model.subject.dockerServer == null) {
      throw CommitStepException(DockerBundle.message("DockerTargetType.error.cant.find.server", model.subject.values.dockerServerName))
    }
  }

  companion object {
    @JvmStatic
    val ID: Any = DockerTargetMainStep::class
  }
}
