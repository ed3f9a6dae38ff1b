/*
 * Writes a list of port bindings into a container-create command's host config as its port
 * bindings.
 */
package com.intellij.docker.view.details.container

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.agent.settings.DockerPortBinding
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import com.intellij.docker.agent.util.notNullizeHostConfig
import com.intellij.docker.agent.util.toClientBinding

private class PortsConfigModifier : ConfigModifier<DockerPortBinding> {
  override fun modifyConfig(data: List<DockerPortBinding>, config: CreateContainerCmd) {
    for (port in data) if (port.hostIp.isNullOrBlank()) (port as? DockerPortBindingImpl)?.hostIp = "0.0.0.0"
    val ports = data.toSet().toTypedArray()
    config.notNullizeHostConfig().withPortBindings(*ports.map { port -> port.toClientBinding() }.toTypedArray())
  }
}
