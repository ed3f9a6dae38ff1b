/*
 * Clones a devcontainer's git sources into a new named Docker volume by running a helper container
 * that mounts the volume at a fixed path, creating that directory as root, then cloning into it.
 * The helper image is picked first: HTTP git URLs get the standard clone image, while other URLs
 * depend on the OpenSSH version from getOpenSshVersion. If the run throws or the clone returns
 * false, the volume is removed before the error is raised, so callers only ever get back a volume
 * from a successful clone.
 */
package com.intellij.clouds.docker.gateway.git

import com.github.dockerjava.api.model.HostConfig
import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.ijent.cloneSources
import com.intellij.clouds.docker.gateway.utils.HelperImage
import com.intellij.clouds.docker.gateway.utils.getOpenSshVersion
import com.intellij.clouds.docker.gateway.utils.withHelperContainer
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.devcontainers.buildStrategy.hasHttpGitUrl
import com.intellij.docker.agent.remote.awaitAndThrowExceptionOnError
import com.intellij.docker.agent.remote.execCommandAsRoot
import com.intellij.docker.agent.settings.DockerMount
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.agent.util.execOnIO
import com.intellij.docker.agent.util.findVolumeByName
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.agent.util.toClientMount
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Version
import com.intellij.remoteServer.configuration.RemoteServer
import org.jetbrains.annotations.ApiStatus
import kotlin.coroutines.coroutineContext

internal object GitCloneHelper {
  val logger: Logger = Logger.getInstance(GitCloneHelper::class.java)
}

@ApiStatus.Internal
suspend fun DockerAgent.gitCloneUsingHelperContainer(
  server: RemoteServer<DockerCloudConfiguration>,
  volumeName: String,
  project: Project?,
  gitData: DevcontainerBuildStrategy.GitData,
): DockerAgentVolume {
  val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
  printer?.let {
    it.printInfo(DockerGatewayBundle.message("GitCloneHelper.preparing"))
  }
  val helper = getHelperFor(gitData)
  val imageTag = helper.tag
  GitCloneHelper.logger.info("Clone repo using helper container... $imageTag")
  // Mount point of the volume inside the helper container; the same path is created and handed to
  // cloneSources as the clone target.
  val projectPath = "/tmp/606df5aa-0f0d-4dc4-8f2d-92602cd4a414"
  
  val volume = dockerClient.createVolumeCmd().withName(volumeName).execOnIO()
  // Mounts the new volume at projectPath so the cloned files land in the volume rather than in the
  // helper container's own filesystem.
  val configurator: (HostConfig) -> Unit = { config ->
    config.withMounts(listOf(DockerMount(
      source = volume.name,
      target = projectPath,
      type = "volume",
    ).toClientMount()))
  }

  // Wrapping the whole helper run in a Result lets the volume be removed before any exception is
  // rethrown.
  val result: Result<Boolean> = safeCatching {
    withHelperContainer(helper = helper,
                        hostConfigurator = configurator) { helperContainer ->
      // Create the clone target directory as root before cloning into it
      val result2 = helperContainer.execCommandAsRoot("mkdir", "-p", projectPath)
      result2.awaitAndThrowExceptionOnError()
      helperContainer.cloneSources(server = server,
                                   gitData = gitData,
                                   projectPath = projectPath,
                                   project = project)
    }
  }
  if (result.isFailure) {
    dockerClient.removeVolumeCmd(volume.name).execOnIO()
  }
  val isCloned =
    if (result.isFailure) { throw result.exceptionOrNull()!! }
    else result.getOrThrow()
  // A run that finishes without error but reports false still leaves a volume behind, so it is
  // removed before failing.
  if (!isCloned) {
    dockerClient.removeVolumeCmd(volume.name).execOnIO()
    throw IllegalStateException(DockerGatewayBundle.message("DockerDevcontainerHostInitializer.git.clone.cancelled.exception"))
  }
  // Looks the volume up again through the agent to return a DockerAgentVolume instead of the raw
  // create-command response.
  return findVolumeByName(volume.name!!)
         ?: throw IllegalStateException("Cannot find volume: ${volume.name}")
}

private suspend fun getHelperFor(gitData: DevcontainerBuildStrategy.GitData): HelperImage {
  val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
  return if (gitData.hasHttpGitUrl()) {
    HelperImage.GitClone
  }
  else {
    // A failed version lookup is shown as a warning and logged, but it is not fatal; the null
    // version below then selects GitClone.
    val version = safeCatching { getOpenSshVersion() }
    if (version.isFailure) {
      printer?.let {
        it.printWarning(version.exceptionOrNull()?.message ?: "Unknown")
      }
      GitCloneHelper.logger.error(version.exceptionOrNull()!!)
    }
    val realVersion = version.getOrNull()
    if (realVersion == null) HelperImage.GitClone
    else if (realVersion <= Version(8, 8, 0)) {
      val helper = HelperImage.GitCloneLegacy
      printer?.let {
        it.printWarning(DockerGatewayBundle.message("GitCloneHelper.legacy.image.tag.warning", helper.tag, realVersion))
      }
      helper
    }
    else HelperImage.GitClone
  }

}
