/*
 * This is the language step with its own step id, which earlier steps name to reach it.
 */
package com.intellij.docker.remote.run.target.configuration.wizard

/** Step 3 for a custom tool's target. */
internal class DockerConfigureCustomToolStep(model: DockerTargetWizardModel) : DockerConfigureLanguageStep(model) {
  override fun getStepId(): Any = ID

  companion object {
    @JvmStatic
    val ID: Any = DockerConfigureCustomToolStep::class
  }
}
