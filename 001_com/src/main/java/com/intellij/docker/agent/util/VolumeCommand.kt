package com.intellij.docker.agent.util

import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.api.model.Volume
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.agent.cli.ProcessResult
import com.intellij.docker.agent.remote.await
import com.intellij.docker.agent.remote.execCommand
import org.jetbrains.annotations.ApiStatus

private const val VOLUME_PATH = "/volume"

/** Runs [command] in a helper container of [image] with [volume] mounted as its working dir, and gives its exit code and output. */
@ApiStatus.Internal
suspend fun DockerAgent.performCommandOnVolume(image: String, volume: DockerAgentVolume, vararg command: String): ProcessResult =
  withTemporaryContainer(image, { it.withBinds(Bind(volume.volume.name, Volume(VOLUME_PATH))) }) { container ->
    container.execCommand(*command, workingDir = VOLUME_PATH).await()
  }
