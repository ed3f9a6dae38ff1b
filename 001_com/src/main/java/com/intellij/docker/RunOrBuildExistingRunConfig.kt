/*
 * Provides an action that runs an existing Docker run configuration as it is saved. It only builds
 * when the configuration is build-only, and its label and icon say which of the two it will do.
 */
package com.intellij.docker

import com.intellij.docker.deployment.DockerRunConfig
import com.intellij.docker.i18n.DockerBundle
import com.intellij.icons.AllIcons
import org.jetbrains.annotations.ApiStatus

/**
 * If a Run Config has been created for an action, this action immediately executes it.
 */
@ApiStatus.Internal
class RunOrBuildExistingRunConfig(helper: DockerRunConfigurationCreator, private val myWrapper: DockerRunConfig.Wrapper) :
  RunConfigActionBase(helper) {
  init {
    // The flag is read once at construction, so later changes to it do not update the label or
    // icon.
    if (myWrapper.fromConfig { conf: DockerDeploymentConfiguration -> conf.isBuildOnly }) {
      templatePresentation.also {
        it.setText(DockerBundle.messagePointer("DockerRunConfigActions.RunOrBuildExistingConfig.text.build", myWrapper.runConfigName))
        it.setIcon(AllIcons.Actions.Compile)
      }
    } else {
      templatePresentation.also {
        it.setText(DockerBundle.messagePointer("DockerRunLineMarkerProviderBase.RunExistingRunConfig.text", myWrapper.runConfigName))
        it.setIcon(AllIcons.RunConfigurations.TestState.Run)
      }
    }
  }

  override fun execute() {
    // Unlike RunExistingRunConfig, the build-only flag is left untouched, so a build-only
    // configuration just builds.
    helper.setSelectedConfiguration(myWrapper.settings)
    helper.executeConfiguration(myWrapper.settings)
  }
}
