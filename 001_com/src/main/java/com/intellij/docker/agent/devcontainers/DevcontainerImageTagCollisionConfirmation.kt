package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromLocalDataWithMountSources
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import org.jetbrains.annotations.ApiStatus

/** Asks whether a build may go on although the tag of its image is the one [existingContainer]'s image has; throws if not. */
@ApiStatus.Internal
interface DevcontainerImageTagCollisionConfirmation {
  suspend fun confirm(existingContainer: DockerAgentContainer)
}

/** The container of another dev container whose image has the tag the build of [localBuildData]'s model gives its image, if any. */
@ApiStatus.Internal
suspend fun findContainerWithCollidingImageTag(agent: DockerAgent, localBuildData: DevcontainerBuildStrategy.LocalBuildData): DockerAgentContainer? =
  BuildDevcontainerFromLocalDataWithMountSources(agent, localBuildData, "/").withBuildContext { findContainerWithCollidingImageTag(agent, it.config) }

/**
 * The container of another dev container (another id) whose image has a tag the build of [config] gives an image (the
 * Dockerfile's image, and the image with the features on top), so the build would take the tag from it.
 */
internal suspend fun findContainerWithCollidingImageTag(agent: DockerAgent, config: DevcontainerBuildConfig): DockerAgentContainer? {
  val model = config.devcontainerJsonModel
  val name = model.name ?: config.labels[Devcontainer.ID_LABEL] ?: return null
  val imageIds = listOfNotNull(
    devcontainerImageTag(name).takeIf { model.image == null && model.getEffectiveDockerfile() != null },
    devcontainerImageTag("$name-features").takeIf { model.featureList().isNotEmpty() },
  ).mapNotNull { agent.findImageByIdOrTag(it.fullyQualifiedReference).getOrNull()?.imageId }
  if (imageIds.isEmpty()) return null
  return agent.obtainContainers().getOrNull()?.firstOrNull { container ->
    container.containerLabels[Devcontainer.ID_LABEL].let { it != null && it != config.labels[Devcontainer.ID_LABEL] } && container.imageId in imageIds
  }
}
