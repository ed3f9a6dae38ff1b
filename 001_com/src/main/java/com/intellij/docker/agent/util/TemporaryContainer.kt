package com.intellij.docker.agent.util

import com.github.dockerjava.api.exception.NotFoundException
import com.github.dockerjava.api.model.HostConfig
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * Runs [block] with a container of [image] (pulled when the engine lacks it) that is kept alive meanwhile, its host
 * configured by [hostConfigurator]; the container is removed afterwards.
 */
@ApiStatus.Internal
suspend fun <T> DockerAgent.withTemporaryContainer(
  image: String,
  hostConfigurator: (HostConfig) -> Unit = {},
  block: suspend (DockerAgentContainer) -> T,
): T {
  try {
    dockerClient.inspectImageCmd(image).execOnIO()
  }
  catch (_: NotFoundException) {
    withContext(Dispatchers.IO) { dockerClient.pullImageCmd(image).start().awaitCompletion() }
  }
  val id = dockerClient.createContainerCmd(image).withEntrypoint("/bin/sh").withCmd(*DockerAgentContainer.KEEP_ALIVE_CMD)
    .withHostConfig(HostConfig().also(hostConfigurator)).execOnIO().id
  try {
    dockerClient.startContainerCmd(id).execOnIO()
    return block(findContainer(id).getOrThrow())
  }
  finally {
    withContext(NonCancellable) { dockerClient.removeContainerCmd(id).withForce(true).execOnIO() }
  }
}
