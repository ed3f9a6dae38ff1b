/*
 * Registers Docker Compose as a kind of run target. It makes blank configurations, returns each
 * configuration as its own serializer, supplies the settings editor, and builds the new-target
 * wizard from three steps that share one DockerComposeTargetWizardModel. When a target is run,
 * createEnvironmentRequest looks up the configuration's Docker connection by name and passes a
 * runtime for it, with the configuration, to DockerComposeRemoteRequest; if no connection has that
 * name, the run stops with an ExecutionException.
 */
package com.intellij.docker.remote.compose.target

import com.intellij.docker.DockerIcons
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.compose.target.configuration.wizard.DockerComposeConfigureCustomToolStep
import com.intellij.docker.remote.compose.target.configuration.wizard.DockerComposeConfigureLanguageStep
import com.intellij.docker.remote.compose.target.configuration.wizard.DockerComposeTargetBuildStep
import com.intellij.docker.remote.compose.target.configuration.wizard.DockerComposeTargetMainStep
import com.intellij.docker.remote.compose.target.configuration.wizard.DockerComposeTargetWizardModel
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.ExecutionException
import com.intellij.execution.target.CustomToolLanguageRuntimeType
import com.intellij.execution.target.LanguageRuntimeType
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetEnvironmentType
import com.intellij.ide.wizard.AbstractWizardStepEx
import com.intellij.openapi.module.Module
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import javax.swing.Icon
import org.jetbrains.annotations.ApiStatus

/** Run targets in a service of Docker Compose configuration files: the service is created by the wizard, commands run in it. */
@ApiStatus.Internal
class DockerComposeTargetType : TargetEnvironmentType<DockerComposeTargetEnvironmentConfiguration>(TYPE_ID) {
  companion object {
    @JvmStatic
    val TYPE_ID = "docker-compose"
  }

  @NlsSafe
  override val displayName: String = "Docker Compose"

  override val icon: Icon = DockerIcons.DockerCompose

  override fun createDefaultConfig(): DockerComposeTargetEnvironmentConfiguration = DockerComposeTargetEnvironmentConfiguration()

  /** The configuration object acts as its own serializer. */
  override fun createSerializer(config: DockerComposeTargetEnvironmentConfiguration): DockerComposeTargetEnvironmentConfiguration = config

  override fun createConfigurable(
    project: Project,
    config: DockerComposeTargetEnvironmentConfiguration,
    defaultLanguage: LanguageRuntimeType<*>?,
    parentConfigurable: Configurable?,
  ): DockerComposeTargetConfigurable = DockerComposeTargetConfigurable(project, config, defaultLanguage, parentConfigurable)

  /**
   * Both the project and the module variants below build the wizard whatever the runtime is, so
   * this answers true in every case.
   */
  override fun providesNewWizard(project: Project, runtimeType: LanguageRuntimeType<*>?): Boolean = true

  /**
   * The model is told here whether the runtime is a custom tool, and that choice picks the
   * wizard's last step.
   */
  override fun createStepsForNewWizard(project: Project, configToConfigure: DockerComposeTargetEnvironmentConfiguration,
                                       runtimeType: LanguageRuntimeType<*>?): List<AbstractWizardStepEx> =
    createStepsForNewWizard(DockerComposeTargetWizardModel(project, configToConfigure, runtimeType is CustomToolLanguageRuntimeType), runtimeType)

  override fun createStepsForNewWizard(module: Module, configToConfigure: DockerComposeTargetEnvironmentConfiguration,
                                       runtimeType: LanguageRuntimeType<*>?): List<AbstractWizardStepEx> =
    createStepsForNewWizard(DockerComposeTargetWizardModel(module, configToConfigure, runtimeType is CustomToolLanguageRuntimeType), runtimeType)

  /** The list order is the wizard's step order; a custom-tool runtime gets the custom tool step last, any other the language step. */
  private fun createStepsForNewWizard(model: DockerComposeTargetWizardModel, runtimeType: LanguageRuntimeType<*>?): List<AbstractWizardStepEx> {
    // The runtime goes on the shared model before the steps are built, because the steps receive
    // only the model and not the runtime.
    model.languageType = runtimeType
    return listOf(
      DockerComposeTargetMainStep(model),
      DockerComposeTargetBuildStep(model),
      if (model.isCustomToolConfiguration) DockerComposeConfigureCustomToolStep(model) else DockerComposeConfigureLanguageStep(model),
    )
  }

  override fun createEnvironmentRequest(project: Project?, config: DockerComposeTargetEnvironmentConfiguration): TargetEnvironmentRequest {
    // A connection that was renamed or deleted gives null here, and the error message shows the
    // stored name, which may itself be null.
    val server = config.dockerServer
                 ?: throw ExecutionException(DockerBundle.message("DockerTargetType.error.cant.find.server", config.values.dockerServerName))
    // The runtime is created from the connection's settings and the project, which may be null.
    return DockerComposeRemoteRequest(RemoteDockerRuntime.create(server.configuration, project), config)
  }
}
