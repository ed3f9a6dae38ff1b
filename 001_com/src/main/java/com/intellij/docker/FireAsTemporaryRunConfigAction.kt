/*
 * Creates a new run configuration for a source file and runs it at once. execute builds the
 * settings through the helper and wraps them when they are Docker ones. It then gives subclasses a
 * chance to adjust them in customize, remembers them and runs them. Customizing comes before
 * remembering and running, so a subclass's changes reach both.
 */
package com.intellij.docker

import com.intellij.docker.deployment.DockerRunConfig
import com.intellij.docker.deploymentSource.DockerSingletonDeploymentSourceType
import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.remoteServer.configuration.RemoteServer
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
open class FireAsTemporaryRunConfigAction(helper: DockerRunConfigurationCreator,
                                          protected val sourceFile: VirtualFile,
                                          private val sourceType: DockerSingletonDeploymentSourceType,
                                          private val docker: RemoteServer<DockerCloudConfiguration>?)
    : RunConfigActionBase(helper) {

    init {
        // docker may be null, in which case the label is formatted with a null argument.
        templatePresentation.setText(DockerBundle.messagePointer("DockerRunLineMarkerProviderBase.RunAsTemporaryRunConfig.text", docker?.name))
    }

    override fun execute() {
        val settings = helper.createConfiguration(sourceType, sourceFile, docker)
        // Yields null for non-Docker settings; customize and remember then get null, but the
        // settings are still executed.
        val runConfigWrapper = DockerRunConfig.Wrapper.wrapIfDocker(settings)
        customize(runConfigWrapper)
        remember(runConfigWrapper)
        helper.executeConfiguration(settings)
    }

    protected open fun customize(runConfigWrapper: DockerRunConfig.Wrapper?) {
    }

    private fun remember(runConfigWrapper: DockerRunConfig.Wrapper?) {
        // Only Docker-wrapped settings are remembered.
        runConfigWrapper?.settings?.let { helper.rememberConfiguration(it) }
    }
}
