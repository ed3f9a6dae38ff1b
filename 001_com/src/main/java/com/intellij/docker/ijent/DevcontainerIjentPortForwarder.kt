package com.intellij.docker.ijent

import com.intellij.docker.agent.devcontainers.DevcontainerJsonModel
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.provider.eelDescriptor
import com.intellij.platform.eel.provider.toEelApi
import com.intellij.platform.eel.provider.utils.IjentTunnelsUtil
import kotlinx.coroutines.coroutineScope

/**
 * Forwards the `forwardPorts` of the devcontainer.json a devcontainer was made from: each local port (`port`, or `host:port`
 * for another host the container reaches) is carried to that port through the container's agent while the project is open.
 */
object DevcontainerIjentPortForwarder {
  private val LOG = logger<DevcontainerIjentPortForwarder>()

  suspend fun forwardPorts(project: Project) {
    val descriptor = project.eelDescriptor as? DockerDevcontainerEelDescriptor ?: return
    val container = descriptor.findAgentContainer() ?: return
    val ports = container.containerLabels["com.intellij.devcontainer.model"]?.let { DevcontainerJsonModel.fromString(it) }?.forwardPorts
    if (ports.isNullOrEmpty()) return
    val tunnels = descriptor.toEelApi().tunnels
    val model = project.service<DevcontainerPortModel>()
    coroutineScope {
      for (entry in ports) {
        val host = entry.substringBeforeLast(':', "localhost")
        val port = entry.substringAfterLast(':').toInt()
        LOG.info("Forwarding localhost:$port to $host:$port of $descriptor")
        model.ports += DevcontainerPortModel.HostPort(host.takeIf { ':' in entry }, port)
        IjentTunnelsUtil.forwardLocalPort(this, tunnels, port, EelTunnelsApi.HostAddress.Builder(port.toUShort()).hostname(host).build())
      }
    }
  }
}
