/*
 * Provides an action that opens an existing run configuration for editing and then runs it. Its
 * settings come either directly or from a Docker wrapper, and the helper does both the editing and
 * the running.
 */
package com.intellij.docker

import com.intellij.docker.deployment.DockerRunConfig
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.icons.AllIcons
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class EditExistingRunConfig(helper: DockerRunConfigurationCreator,
                            private val myRunConfig: RunnerAndConfigurationSettings) : RunConfigActionBase(helper) {
    constructor(helper: DockerRunConfigurationCreator, wrapper: DockerRunConfig.Wrapper)
            : this(helper, wrapper.settings)

    init {
      templatePresentation.also {
        // The configuration name is evaluated once here, so a later rename does not update the
        // action's label.
        it.setText(DockerBundle.messagePointer("DockerRunLineMarkerProviderBase.EditExistingRunConfig.text", myRunConfig.name))
        it.setIcon(AllIcons.Actions.EditSource)
      }
    }

    override fun execute() {
        // Only the settings and a dialog title are supplied here.
        helper.openForEditingAndExecute(myRunConfig, DockerBundle.message("DockerRunLineMarkerProviderBase.EditExistingRunConfig.dialogTitle"))
    }
}
