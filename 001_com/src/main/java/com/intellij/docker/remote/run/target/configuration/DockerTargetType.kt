/*
 * Describes the Docker run target to the platform. It creates the default configuration, and
 * because that configuration persists itself, it is also its own serializer. It also builds the
 * settings UI and the wizard steps, and stores a per-volume Docker option as a string map. To run
 * a command, createEnvironmentRequest resolves the configuration's named Docker connection and
 * creates a RemoteDockerRuntime from it. It wraps that runtime and the configuration in a
 * DockerRemoteRequest. Both public wizard overloads build a wizard model and hand it to one
 * private helper.
 */
package com.intellij.docker.remote.run.target.configuration

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerIcons
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.run.target.DockerRemoteRequest
import com.intellij.docker.remote.run.target.configuration.wizard.DockerConfigureCustomToolStep
import com.intellij.docker.remote.run.target.configuration.wizard.DockerConfigureLanguageStep
import com.intellij.docker.remote.run.target.configuration.wizard.DockerTargetBuildImageStep
import com.intellij.docker.remote.run.target.configuration.wizard.DockerTargetMainStep
import com.intellij.docker.remote.run.target.configuration.wizard.DockerTargetPullImageStep
import com.intellij.docker.remote.run.target.configuration.wizard.DockerTargetWizardModel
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
import com.intellij.remoteServer.util.ServerRuntimeException
import javax.swing.Icon
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerTargetType : TargetEnvironmentType<DockerTargetEnvironmentConfiguration>(TYPE_ID) {

  companion object {
    /**
     * Exposes TYPE_ID as a static member to Java callers.
     */
    @JvmStatic
    val TYPE_ID = "docker"
  }

  @NlsSafe
  override val displayName: String = "Docker"

  override val icon: Icon = DockerIcons.Docker

  override fun createDefaultConfig(): DockerTargetEnvironmentConfiguration {
    return DockerTargetEnvironmentConfiguration()
  }

  /**
   * The configuration implements PersistentStateComponent itself, so no separate serializer object
   * is made.
   */
  override fun createSerializer(config: DockerTargetEnvironmentConfiguration): DockerTargetEnvironmentConfiguration {
    return config
  }

  override fun createConfigurable(
    project: Project,
    config: DockerTargetEnvironmentConfiguration,
    defaultLanguage: LanguageRuntimeType<*>?,
    parentConfigurable: Configurable?,
  ): DockerTargetConfigurable {
    return DockerTargetConfigurable(project, config, defaultLanguage, parentConfigurable)
  }

  /**
   * Every project and runtime type gets the new wizard.
   */
  override fun providesNewWizard(project: Project, runtimeType: LanguageRuntimeType<*>?): Boolean = true

  override fun createStepsForNewWizard(project: Project, configToConfigure: DockerTargetEnvironmentConfiguration,
                                       runtimeType: LanguageRuntimeType<*>?): List<AbstractWizardStepEx> {
    return createStepsForNewWizard(DockerTargetWizardModel(project, configToConfigure), runtimeType)
  }

  override fun createStepsForNewWizard(module: Module, configToConfigure: DockerTargetEnvironmentConfiguration,
                                       runtimeType: LanguageRuntimeType<*>?): List<AbstractWizardStepEx> {
    return createStepsForNewWizard(DockerTargetWizardModel(module, configToConfigure), runtimeType)
  }

  /**
   * The model is given the runtime type and the custom-tool flag before the steps are built. The
   * list always has four steps: main, build image, pull image, and then either the custom-tool
   * step or the language step.
   */
  private fun createStepsForNewWizard(model: DockerTargetWizardModel, runtimeType: LanguageRuntimeType<*>?): List<AbstractWizardStepEx> {
    val isCustomToolConfiguration = runtimeType is CustomToolLanguageRuntimeType
    model.languageType = runtimeType
    model.isCustomToolConfiguration = isCustomToolConfiguration

    return listOf(
      DockerTargetMainStep(model),
      DockerTargetBuildImageStep(model),
      DockerTargetPullImageStep(model),
      if (isCustomToolConfiguration) DockerConfigureCustomToolStep(model)
      else DockerConfigureLanguageStep(model),
    )
  }

  /**
   * Holds the Docker-specific option of one volume, whether it is mounted as a volume. It
   * round-trips through a string map via toStoredData and fromStoredData.
   */
  class DockerSpecificVolumeData {
    var mountAsVolume: Boolean = false

    fun toStoredData(): TargetEnvironmentType.TargetSpecificVolumeData {
      return object : TargetEnvironmentType.TargetSpecificVolumeData {
        /**
         * The map is built on each call, so it reflects mountAsVolume at the time it is read, not
         * when toStoredData was called.
         */
        override fun toStorableMap(): Map<String, String> {
          val map = LinkedHashMap<String, String>()
          map[KEY_MOUNT_AS_VOLUME] = mountAsVolume.toString()
          return map
        }
      }
    }

    companion object {

      private const val KEY_MOUNT_AS_VOLUME = "mountAsVolume"

      @JvmStatic
      fun fromStoredData(storedMap: Map<String, String>): DockerSpecificVolumeData {
        val data = DockerSpecificVolumeData()
        // A missing key reads as false. So does any value other than "true", which
        // String.toBoolean matches ignoring case.
        data.mountAsVolume = storedMap[KEY_MOUNT_AS_VOLUME]?.toBoolean() ?: false
        return data
      }
    }
  }

  override fun createVolumeContributionUI(): TargetEnvironmentType.TargetSpecificVolumeContributionUI {
    return DockerTargetTypeVolumeContributionUI()
  }

  override fun duplicateConfig(config: DockerTargetEnvironmentConfiguration): DockerTargetEnvironmentConfiguration {
    // The cast relies on the duplicate having been made by this type.
    return TargetEnvironmentType.duplicateTargetConfiguration(this, config) as DockerTargetEnvironmentConfiguration
  }

  override fun createEnvironmentRequest(project: Project?, config: DockerTargetEnvironmentConfiguration): TargetEnvironmentRequest {
    val dockerServer = config.dockerServer
    // This is null when no connection has the stored name or the connection has no configuration.
    val dockerCloudConfiguration = dockerServer?.configuration as DockerCloudConfiguration?

    if (dockerCloudConfiguration != null) {
      // A failure to create the runtime, reported as ServerRuntimeException, is rethrown as
      // ExecutionException with the same message and cause, so callers only handle the execution
      // exception.
      val runtime = try {
        RemoteDockerRuntime.create(dockerCloudConfiguration, project)
      }
      catch (e: ServerRuntimeException) {
        throw ExecutionException(e.message, e)
      }
      return DockerRemoteRequest(runtime, config)
    }
    else {
      // The message names the missing connection. That name may itself be null when none was ever
      // chosen.
      throw ExecutionException(DockerBundle.message("DockerTargetType.error.cant.find.server", config.values.dockerServerName))
    }
  }
}
