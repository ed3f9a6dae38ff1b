package com.intellij.docker.remote

import com.intellij.docker.agent.settings.DockerEnvVar
import com.intellij.docker.agent.settings.DockerLink
import com.intellij.docker.agent.settings.DockerPortBinding
import com.intellij.docker.agent.settings.DockerVolumeBinding
import org.jetbrains.annotations.ApiStatus

/**
 * The container a remote SDK's process runs in. Settings of a version below 2 are legacy: they also reset the image's
 * entrypoint and carry the network, links and extra hosts.
 */
@ApiStatus.Internal
class DockerContainerSettings {
  var version: Int = 2
  var portBindings: List<DockerPortBinding> = emptyList()
  var isPublishAllPorts: Boolean = false
  var envVars: List<DockerEnvVar> = emptyList()
  var volumeBindings: List<DockerVolumeBinding> = emptyList()
  var isNetworkDisabled: Boolean = false
  var networkMode: String? = null
  var links: List<DockerLink> = emptyList()
  var extraHosts: List<String> = emptyList()
}
