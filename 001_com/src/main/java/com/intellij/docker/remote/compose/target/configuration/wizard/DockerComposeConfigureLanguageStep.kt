package com.intellij.docker.remote.compose.target.configuration.wizard

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.run.target.configuration.wizard.DockerConfigureLanguageStep

/** Step 3 of a Docker Compose target: the language runtime found in the service, which the wizard adds to the target. */
internal open class DockerComposeConfigureLanguageStep(model: DockerComposeTargetWizardModel) : DockerConfigureLanguageStep(
  DockerBundle.message("DockerComposeTargetWizard.title"),
  { DockerBundle.message("DockerComposeConfigureLanguageStep.service", model.subject.serviceName) },
  { DockerComposeTargetBuildStep.ID },
) {
  override fun getStepId(): Any = ID

  companion object {
    @JvmStatic
    val ID: Any = DockerComposeConfigureLanguageStep::class
  }
}

/** Step 3 for a custom tool's Docker Compose target. */
internal class DockerComposeConfigureCustomToolStep(model: DockerComposeTargetWizardModel) : DockerComposeConfigureLanguageStep(model) {
  override fun getStepId(): Any = ID

  companion object {
    @JvmStatic
    val ID: Any = DockerComposeConfigureCustomToolStep::class
  }
}
