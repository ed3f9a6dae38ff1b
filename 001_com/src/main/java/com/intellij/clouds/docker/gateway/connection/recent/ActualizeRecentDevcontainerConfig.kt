package com.intellij.clouds.docker.gateway.connection.recent

import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.modifyConfigFile
import com.jetbrains.gateway.ssh.HostDeployInputs

suspend fun actualizeRecentDevcontainerConfig(devcontainer: Devcontainer, deployInfo: HostDeployInputs) {
  // Throws ClassCastException unless deployInfo is FullySpecified, so callers must pass fully
  // specified inputs.
  val specifiedDeployInfo = deployInfo as HostDeployInputs.FullySpecified
  val gatewayInfo = specifiedDeployInfo.deployTarget.gtwLinkParameters
  actualizeConfigFile(devcontainer, gatewayInfo)
}

/** Adds the chosen backend's link parameters to the connection parameters of [devcontainer]'s config file, keeping the others. */
suspend fun actualizeConfigFile(devcontainer: Devcontainer, gtwLinkParameters: Map<String, String>) {
  devcontainer.modifyConfigFile { config -> config.copy(connectionParams = (config.connectionParams ?: emptyMap()) + gtwLinkParameters) }
}
