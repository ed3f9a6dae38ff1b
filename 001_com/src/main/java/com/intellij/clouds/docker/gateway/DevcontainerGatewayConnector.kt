package com.intellij.clouds.docker.gateway

import com.intellij.clouds.docker.gateway.connection.recent.RecentDevcontainersSection
import com.intellij.clouds.docker.gateway.ui.DevcontainerDeployView
import com.intellij.docker.utils.getDockerServers
import com.intellij.docker.utils.getOrCreateDockerLocalServer
import com.intellij.util.containers.nullize
import com.jetbrains.gateway.api.GatewayConnector
import com.jetbrains.gateway.api.GatewayConnectorView
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Component
import javax.swing.Box
import javax.swing.JComponent

/**
 * The welcome screen's Dev Containers connector: a wizard that builds a dev container from a Git repository or a local
 * devcontainer.json and opens it, and, in its recent-connections tab, the dev containers of each Docker connection (of the
 * default one, made and registered, where there is none).
 */
internal class DevcontainerGatewayConnector : GatewayConnector {
  override fun createView(lifetime: Lifetime): GatewayConnectorView =
    DevcontainerDeployView(null, lifetime, DevcontainerDeployContext.createForUnknownServer())

  override fun createRecentConnectionsView(lifetime: Lifetime, setContentCallback: (Component) -> Unit): JComponent =
    Box.createVerticalBox().apply {
      for (server in getDockerServers().nullize() ?: listOf(getOrCreateDockerLocalServer())) {
        add(RecentDevcontainersSection(lifetime, null, setContentCallback, server.name, server, true).getComponent())
      }
    }
}
