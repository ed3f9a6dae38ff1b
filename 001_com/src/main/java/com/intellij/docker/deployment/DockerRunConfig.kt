/*
 * Picks Docker run configurations out of a project's run settings and gives typed access to them.
 * wrapIfDocker is the only way to build a Wrapper. It checks the server type and the deployment
 * configuration class first, and the wrapper's unchecked cast and non-null assertion depend on
 * those checks. dockerConfigs applies that check to every configuration of the Docker run
 * configuration type. It keeps those whose source type matches and whose settings point at the
 * given file.
 */
package com.intellij.docker.deployment

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.deploymentSource.DockerSingletonDeploymentSourceType
import com.intellij.docker.isForSameFile
import com.intellij.execution.RunManager
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration
import java.util.function.Consumer
import org.jetbrains.annotations.ApiStatus

/**
 * Docker run configurations: the deploy-to-server run configurations of the Docker server type.
 */
@ApiStatus.Internal
object DockerRunConfig {
  /**
   * A run configuration known to deploy to a Docker server.
   */
  class Wrapper private constructor(val settings: RunnerAndConfigurationSettings) {
    /**
     * The generic arguments are erased at run time, so this cast is sound only as far as
     * wrapIfDocker has checked the configuration.
     */
    @Suppress("UNCHECKED_CAST")
    val config: DeployToServerRunConfiguration<DockerCloudConfiguration, DockerDeploymentConfiguration>
      get() = settings.configuration as DeployToServerRunConfiguration<DockerCloudConfiguration, DockerDeploymentConfiguration>

    val runConfigName: String get() = settings.name

    /**
     * Reads the configuration's current deployment settings on every access instead of caching
     * them.
     */
    val deploymentConfiguration: DockerDeploymentConfiguration get() = config.deploymentConfiguration!!

    /**
     * Changes the deployment settings in place, for callers that pass a Java Consumer.
     */
    fun applyToConfig(action: Consumer<DockerDeploymentConfiguration>) = action.accept(deploymentConfiguration)

    fun <T> fromConfig(read: (DockerDeploymentConfiguration) -> T): T = read(deploymentConfiguration)

    companion object {
      /** Null for settings that do not deploy to Docker. */
      @JvmStatic
      fun wrapIfDocker(settings: RunnerAndConfigurationSettings): Wrapper? {
        // Three checks in order: a deploy-to-server configuration, the Docker server type, then a
        // Docker deployment configuration. Failing any of them gives null.
        val configuration = settings.configuration as? DeployToServerRunConfiguration<*, *> ?: return null
        if (configuration.serverType != DockerCloudType.getInstance()) return null
        // An is check fails for null, so this check is what lets deploymentConfiguration assert
        // non-null.
        return if (configuration.deploymentConfiguration is DockerDeploymentConfiguration) Wrapper(settings) else null
      }

      /** The Docker run configurations of [project] that deploy [file] as a source of [sourceType]. */
      @JvmStatic
      fun dockerConfigs(project: Project, file: VirtualFile, sourceType: DockerSingletonDeploymentSourceType): List<Wrapper> =
        RunManager.getInstance(project).getConfigurationSettingsList(DockerCloudType.getRunConfigurationType())
          .mapNotNull(::wrapIfDocker)
          .filter { it.config.deploymentSource?.getType() == sourceType && project.isForSameFile(it.deploymentConfiguration, file) }
    }
  }
}
