/*
 * Two overloads run a suspending block against a helper container and return its result. The
 * HelperImage overload resolves the image tag and hands off to the string overload, which passes
 * the tag, host-config callback and block to withTemporaryContainer.
 */
package com.intellij.clouds.docker.gateway.utils

import com.github.dockerjava.api.model.HostConfig
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.util.withTemporaryContainer
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
suspend fun <T> DockerAgent.withHelperContainer(
  helperImageTag: String,
  hostConfigurator: (HostConfig) -> Unit = {},
  block: suspend (DockerAgentContainer) -> T,
): T {
  return withTemporaryContainer(
    helperImageTag,
    hostConfigurator,
    block
  )
}

@ApiStatus.Internal
suspend fun <T> DockerAgent.withHelperContainer(
  helper: HelperImage,
  hostConfigurator: (HostConfig) -> Unit = {},
  block: suspend (DockerAgentContainer) -> T,
): T {
  // helper.tag is read here on every call, so a blank registry value throws before any container
  // work starts.
  return withHelperContainer(helper.tag, hostConfigurator, block)
}
