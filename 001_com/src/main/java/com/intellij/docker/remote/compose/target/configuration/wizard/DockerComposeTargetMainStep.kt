/*
 * Provides the first of three wizard steps for a Docker Compose target. It builds a settings panel
 * from the target type's configurable and copies the panel's values into the model's subject after
 * every user edit and every service load, then notifies listeners. The step counts as complete
 * only when the same checks that guard a Next commit pass. On Next, it also copies the
 * configurable's primary language into the model if none is set yet. Every listener and later call
 * depends on `configurable`, which is lateinit and is assigned only in createMainPanel.
 */
package com.intellij.docker.remote.compose.target.configuration.wizard

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.compose.target.DockerComposeTargetConfigurable
import com.intellij.docker.remote.compose.target.DockerComposeTargetType
import com.intellij.execution.target.TargetEnvironmentWizardStep
import com.intellij.execution.target.targetType
import com.intellij.ide.wizard.CommitStepException
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.UserActivityWatcher

import javax.swing.JComponent

internal class DockerComposeTargetMainStep(model: DockerComposeTargetWizardModel) : DockerComposeTargetStepBase(model) {
  companion object {
    @JvmStatic
    val ID: Any = DockerComposeTargetMainStep::class
  }

  override fun getStepId(): Any = ID

  override fun getPreviousStepId(): Any? = null

  override fun getNextStepId(): Any = DockerComposeTargetBuildStep.ID

  private lateinit var configurable: DockerComposeTargetConfigurable
  private var watcher: UserActivityWatcher? = null

  override fun _init() {
    super._init()
    stepDescription = TargetEnvironmentWizardStep.formatStepLabel(
      1,
      3,
      DockerBundle.message("DockerComposeTargetMainStep.step.description")
    )
    // Every user edit inside the step component applies the configurable, so the subject stays
    // current, and fires a state change so that isComplete is checked again.
    watcher = UserActivityWatcher()
    watcher!!.register(component)
    watcher?.addUserActivityListener {
      configurable.apply()
      fireStateChanged()
    }
  }

  /**
   * Turns the checks' exception into false, so the step is complete only when panel validation
   * passes and a service name is set.
   */
  override fun isComplete(): Boolean {
    return try {
      checkConfiguration()
      true
    }
    catch (e: CommitStepException) {
      false
    }
  }

  override fun createMainPanel(): JComponent {
    configurable =
      (model.subject.targetType as DockerComposeTargetType).createConfigurable(model.project, model.subject, model.languageType, null)
    // Loading services can change the subject without any user edit, so the values are applied and
    // listeners are notified here as well.
    configurable.addLoadServicesListener {
      configurable.apply()
      fireStateChanged()
    }
    return configurable.createComponent()!!
  }

  override fun getPreferredFocusedComponent(): JComponent? = configurable.getPreferredFocusedComponent()

  /**
   * apply runs before any branch, so panel values reach the subject even when the commit is then
   * refused.
   */
  override fun doCommit(commitType: CommitType?) {
    configurable.apply()
    if (commitType === CommitType.Finish) throw CommitStepException(DockerBundle.message("DockerTargetMainStep.error.cant.finish.now"))
    if (commitType === CommitType.Next) {
      checkConfiguration()
      // Fills the language type only when it is unset, so a value chosen earlier is kept.
      if (model.languageType == null) {
        model.languageType = configurable.primaryLanguage
      }
      watcher = null
    }
  }

  override fun dispose() {
    super.dispose()
    configurable.disposeUIResources()
    watcher = null
  }

  @Throws(CommitStepException::class)
  private fun checkConfiguration() {
    validateConfigurable()
    if (model.subject.serviceName.isNullOrEmpty()) {
      throw CommitStepException(DockerBundle.message("DockerComposeTargetMainStep.error.service.must.be.selected"))
    }
  }

  // Fails on the first validation error of the panel; warnings are skipped.
  private fun validateConfigurable() {
    // Per-component validators run before panel-level ones, and a null result counts as a pass.
    val validationInfo = (configurable.createComponent() as DialogPanel)
                           .let { panel -> panel.componentValidateCallbacks.values + panel.validateCallbacks }
                           .mapNotNull { it() }
                           .firstOrNull { !it.warning }
                         ?: return
    throw CommitStepException(validationInfo.message)
  }
}
