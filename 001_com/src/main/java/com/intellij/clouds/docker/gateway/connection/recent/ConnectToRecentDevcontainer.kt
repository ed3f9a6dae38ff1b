/*
 * Opens an existing dev container by filling a new context from it and handing that context to its
 * strategy.
 */
package com.intellij.clouds.docker.gateway.connection.recent

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer

/** Opens [devcontainer], a container that exists already, by its server's open strategy. */
suspend fun connectToRecentDevcontainer(project: Project?, devcontainer: Devcontainer, dockerServer: RemoteServer<DockerCloudConfiguration>) {
  val context = DevcontainerDeployContext.create(dockerServer)
  // Must run before the strategy is used, so the context holds the container.
  context.initializeFrom(devcontainer, dockerServer)
  // The connection handle and host status are ignored.
  context.strategy.connectToDevcontainer(context) { _, _ -> }
}
