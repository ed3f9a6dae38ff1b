package com.intellij.docker.dockerFile.inlay

import com.intellij.codeInsight.hints.NoSettings
import com.intellij.codeInsight.hints.SettingsKey
import com.intellij.docker.ConfigureNewRunConfig
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.DockerRunConfigurationCreator
import com.intellij.docker.FireAsTemporaryRunConfigAction
import com.intellij.docker.deployment.DockerRunConfig
import com.intellij.docker.deploymentSource.DockerFileDeploymentSourceType
import com.intellij.docker.deploymentSource.DockerSingletonDeploymentSourceType
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.remoteServer.configuration.RemoteServer

/** The key of the stage hints' settings ([DockerInlayHintsProvider]). */
internal val KEY: SettingsKey<NoSettings> = SettingsKey("docker.stage.hints")

/** Makes [config] build only the stage [targetName], tagging the image `<imagePrefix>-<targetName>`. */
private fun buildStage(config: DockerDeploymentConfiguration, imagePrefix: String, targetName: String) {
  config.isBuildOnly = true
  config.buildCliOptions = "--target $targetName"
  config.allImageTagsJoined = "$imagePrefix-$targetName".lowercase().replace(Regex("[^a-z0-9._/-]"), "-")
}

/** With no Docker server: a new run configuration building the stage, opened for editing first. */
internal class BuildStageFromSourceAction(
  runConfigCreator: DockerRunConfigurationCreator,
  dockerfile: VirtualFile,
  private val imagePrefix: String,
  private val targetName: String,
  deploymentSourceType: DockerSingletonDeploymentSourceType,
) : ConfigureNewRunConfig(runConfigCreator, dockerfile, deploymentSourceType, null) {
  override fun customize(runConfigWrapper: DockerRunConfig.Wrapper) {
    runConfigWrapper.applyToConfig { buildStage(it, imagePrefix, targetName) }
  }
}

/** Builds the stage on [server] at once, through a temporary run configuration. */
internal class BuildNamedStageAsTemporaryAction(
  private val namePrefix: String,
  private val targetName: String,
  runConfigurationCreator: DockerRunConfigurationCreator,
  dockerfile: VirtualFile,
  server: RemoteServer<DockerCloudConfiguration>,
) : FireAsTemporaryRunConfigAction(runConfigurationCreator, dockerfile, DockerFileDeploymentSourceType.getInstance(), server) {
  override fun customize(runConfigWrapper: DockerRunConfig.Wrapper?) {
    runConfigWrapper?.applyToConfig { buildStage(it, namePrefix, targetName) }
  }
}
