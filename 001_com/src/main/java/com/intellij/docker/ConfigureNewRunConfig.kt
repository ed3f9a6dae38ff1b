/*
 * Action that creates a Docker run configuration for a source file, source type and optional
 * Docker server, lets subclasses adjust it, then opens it for editing and execution. execute()
 * calls the helper twice: createConfiguration first, then openForEditingAndExecute with the dialog
 * title.
 */
package com.intellij.docker

import com.intellij.docker.deployment.DockerRunConfig
import com.intellij.docker.deploymentSource.DockerSingletonDeploymentSourceType
import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.remoteServer.configuration.RemoteServer
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
open class ConfigureNewRunConfig(
  helper: DockerRunConfigurationCreator, private val mySourceFile: VirtualFile?,
  private val mySourceType: DockerSingletonDeploymentSourceType, private val myDocker: RemoteServer<DockerCloudConfiguration>?,
) : RunConfigActionBase(helper) {
  init {
    templatePresentation.setText(DockerBundle.messagePointer("DockerRunLineMarkerProviderBase.ConfigureNewRunConfig.text"))
  }

  override fun execute() {
    val runConfig = helper.createConfiguration(mySourceType, mySourceFile, myDocker)

    val runConfigWrapper = DockerRunConfig.Wrapper.wrapIfDocker(runConfig)

    assert(runConfigWrapper != null) { "for " + runConfig }

    // The new configuration must be wrappable as a Docker one; customize edits it through the
    // wrapper before the dialog opens, and the default does nothing.
    customize(runConfigWrapper!!)

    helper.openForEditingAndExecute(runConfig, DockerBundle.message("DockerRunLineMarkerProviderBase.ConfigureNewRunConfig.dialogTitle"))
  }

  protected open fun customize(runConfigWrapper: DockerRunConfig.Wrapper) {}
}
