/*
 * Adapts a Docker deployment configuration, together with the deployed file and the deployer's
 * task, to the agent's deployment config interface. Most getters read the configuration directly
 * but normalize it: text is trimmed, blank option strings become null, and empty collections
 * become null arrays. The deployer's task provides the project used to resolve the context folder
 * and the execution environment used for the run-configuration label. Each getter computes its
 * value again on every call, so configuration changes made between calls are seen.
 */
package com.intellij.docker.runtimes.deploy

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.resolveFile
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.DockerAgentSourceType
import com.intellij.docker.agent.settings.DockerEnvVar
import com.intellij.docker.agent.settings.DockerLabel
import com.intellij.docker.agent.settings.DockerLabelImpl
import com.intellij.docker.agent.settings.DockerLink
import com.intellij.docker.agent.settings.DockerPortBinding
import com.intellij.docker.agent.settings.DockerVolumeBinding
import com.intellij.util.execution.ParametersListUtil
import java.io.File

class DockerAgentDeploymentConfigImpl(private val sourceFile: File,
                                      private val configuration: DockerDeploymentConfiguration,
                                      private val deployer: DockerContainerOrImageDeployer<*>,
                                      private val agentSourceType: DockerAgentSourceType) : DockerAgentDeploymentConfig {
  override fun getFile(): File {
    return sourceFile
  }

  override fun getPullImage(): DockerAgentDeploymentConfig.PullImage {
    return configuration.pullImage
  }

  override fun getImageTags(): Array<String> {
    val separateImageTags = configuration.separateImageTags
    // Each tag is trimmed and blank ones are dropped, so [" v1 ", "  "] becomes ["v1"].
    return separateImageTags.map { it.trim() }.filter { it.isNotBlank() }.toTypedArray<String>()
  }

  override fun getContainerName(): String? {
    return configuration.containerName?.trim()
  }

  override fun getCustomRunOptions(): Array<String?>? {
    return parseToArray(configuration.runCliOptions)
  }

  override fun getCustomBuildOptions(): Array<String?>? {
    return parseToArray(configuration.buildCliOptions)
  }

  /**
   * A null or whitespace-only string gives null instead of an empty array; any other string is
   * split into separate arguments, so "-p 80:80 --rm" gives ["-p", "80:80", "--rm"].
   */
  private fun parseToArray(cliOptions: String?): Array<String?>? {
    return if (cliOptions != null && cliOptions.isNotBlank()) {
      ParametersListUtil.parseToArray(cliOptions)
    }
    else {
      null
    }
  }

  /**
   * A TTY is requested for every deployment, whatever the configuration says.
   */
  override fun withTty(): Boolean {
    return true
  }

  // Without an explicit container name, the container is marked with the run configuration it comes from
  override fun getLabels(): Array<DockerLabel?>? {
    val containerName = this.getContainerName()
    // The name has already been trimmed by getContainerName, so a name of only spaces counts as
    // missing.
    if (containerName == null || containerName.isBlank()) {
      val environment = deployer.task.getExecutionEnvironment()
      val runnerAndConfigurationSettings = environment.getRunnerAndConfigurationSettings()
      // Without run configuration settings there is nothing to name, so no label is added.
      if (runnerAndConfigurationSettings == null) {
        return null
      }

      val runConfigurationName = runnerAndConfigurationSettings.getName()
      if (runConfigurationName.isNotBlank()) {
        val marker = DockerLabelImpl()
        marker.key = "com.intellij.docker.source.run.configuration"
        // The value joins the project name and the run configuration name with "|", so project
        // "shop" and configuration "api" give "shop|api".
        marker.value = runnerAndConfigurationSettings.getConfiguration().getProject().getName() + "|" + runnerAndConfigurationSettings.getName()
        return arrayOf(marker)
      }
    }

    // Also reached when a container name is set or when the run configuration name is blank.
    return null
  }

  override fun sourceType(): String? {
    // Reports the enum constant's name.
    return agentSourceType.name
  }

  override fun isBuildImageOnly(): Boolean {
    return configuration.isBuildOnly
  }

  override fun isKeepExistingContainer(): Boolean {
    return configuration.isKeepExistingContainer
  }

  override fun getCustomContextFolder(): File? {
    val contextFolderPath = configuration.contextFolderPath
    // A null path means the agent uses no custom context folder; otherwise the path is resolved
    // through the task's project.
    if (contextFolderPath == null) {
      return null
    }
    else {
      val project = deployer.task.getProject()
      return project.resolveFile(contextFolderPath)
    }
  }

  override fun getEntrypoint(): Array<String?> {
    // Entrypoint and command are parsed by the same deployer helper, so both follow one splitting
    // rule.
    return DockerContainerOrImageDeployer.Companion.parseToCommandLine(configuration.entrypoint)
  }

  override fun getCommand(): Array<String?> {
    return DockerContainerOrImageDeployer.Companion.parseToCommandLine(configuration.command)
  }

  override fun getPortBindings(): Array<DockerPortBinding>? {
    val portBindings = configuration.portBindings
    // Port bindings, links, volumes, environment variables, build arguments and required images
    // all follow the same rule: an empty list is reported as null.
    return if (portBindings.isEmpty()) null else portBindings.toTypedArray<DockerPortBinding>()
  }

  override fun getPublishAllPorts(): Boolean? {
    // Returns true or null and never false, so when publishing is off the setting is reported as
    // absent rather than as an explicit false.
    return if (this.isPublishAllPorts) true else null
  }

  override fun isPublishAllPorts(): Boolean {
    return configuration.isPublishAllPorts
  }

  override fun getLinks(): Array<DockerLink>? {
    val links = configuration.links
    return if (links.isEmpty()) null else links.toTypedArray<DockerLink>()
  }

  override fun getVolumeBindings(): Array<DockerVolumeBinding>? {
    val volumeBindings = configuration.volumeBindings
    return if (volumeBindings.isEmpty()) null else volumeBindings.toTypedArray<DockerVolumeBinding>()
  }

  override fun getEnvVars(): Array<DockerEnvVar>? {
    val envVars = configuration.envVars
    return if (envVars.isEmpty()) null else envVars.toTypedArray<DockerEnvVar>()
  }

  override fun getBuildArgs(): Array<DockerEnvVar>? {
    val buildArgs = configuration.buildArgs
    return if (buildArgs.isEmpty()) null else buildArgs.toTypedArray<DockerEnvVar>()
  }

  override fun getImplicitlyRequiredImages(): Array<String>? {
    val imagesToPullBeforeRun = configuration.imagesToPullBeforeRun
    // These images are meant to be pulled before the run; an empty list gives null.
    return if (imagesToPullBeforeRun.isEmpty()) null else imagesToPullBeforeRun.toTypedArray<String>()
  }
}
