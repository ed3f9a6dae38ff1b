/*
 * Provides an action that runs a run configuration already created for a Docker target.
 * Construction labels it with the configuration's name and, when one is set, the compose project
 * name. execute first forces a full run rather than a build, then selects the configuration and
 * executes it.
 */
package com.intellij.docker

import com.intellij.docker.deployment.DockerRunConfig
import com.intellij.docker.i18n.DockerBundle
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.util.text.nullize
import org.jetbrains.annotations.ApiStatus

/**
 * If a Run Config has been created for an action, this action immediately executes it.
 */
@ApiStatus.Internal
class RunExistingRunConfig(
  helper: DockerRunConfigurationCreator,
  private val wrapper: DockerRunConfig.Wrapper
) : RunConfigActionBase(helper) {
  init {
    templatePresentation.also { p: Presentation ->
      p.setText(DockerBundle.messagePointer("DockerRunLineMarkerProviderBase.RunExistingRunConfig.text", wrapper.runConfigName))
      p.setIcon(AllIcons.RunConfigurations.TestState.Run)
      // nullize(true) turns an empty or blank name into null, so the secondary text appears only
      // for a real compose project name.
      wrapper.deploymentConfiguration.composeProjectName.nullize(true)?.let {
        p.putClientProperty(ActionUtil.SECONDARY_TEXT, DockerBundle.message("DockerRunLineMarkerProviderBase.RunExistingRunConfig.compose.project", it))
      }
    }
  }

  override fun execute() {
    // Clears the build-only flag so a configuration saved as build-only still runs fully here.
    wrapper.applyToConfig { config: DockerDeploymentConfiguration ->
      config.isBuildOnly = false
    }
    // Selected before executing, so the run configuration chooser shows the configuration being
    // run.
    helper.setSelectedConfiguration(wrapper.settings)
    helper.executeConfiguration(wrapper.settings)
  }
}
