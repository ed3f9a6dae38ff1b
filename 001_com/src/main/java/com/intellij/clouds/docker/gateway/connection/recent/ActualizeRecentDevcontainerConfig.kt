package com.intellij.clouds.docker.gateway.connection.recent

import com.intellij.docker.agent.devcontainers.Devcontainer
import com.jetbrains.gateway.ssh.HostDeployInputs

suspend fun actualizeRecentDevcontainerConfig(devcontainer: Devcontainer, deployInfo: HostDeployInputs) {
  // Throws ClassCastException unless deployInfo is FullySpecified, so callers must pass fully
  // specified inputs.
  val specifiedDeployInfo = deployInfo as HostDeployInputs.FullySpecified
  val gatewayInfo = specifiedDeployInfo.deployTarget.gtwLinkParameters
  actualizeConfigFile(devcontainer, gatewayInfo)
}
