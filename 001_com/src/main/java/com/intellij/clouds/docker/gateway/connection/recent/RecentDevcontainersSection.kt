package com.intellij.clouds.docker.gateway.connection.recent

import com.intellij.clouds.docker.gateway.statistics.GatewayDevcontainersUsagesCollector
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.impl.inspect
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.connection.getSshId
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import java.util.concurrent.ConcurrentHashMap

internal val logger = logger<RecentDevcontainersSection>()

private class RecentDevcontainersSection(
  val project: Project,
  val dockerServer: RemoteServer<DockerCloudConfiguration>,
) {
  // Ids of containers whose connection is currently in progress
  val myContainersWithProgressState: MutableSet<String> = ConcurrentHashMap.newKeySet()

  private suspend fun connectDevcontainer(devcontainer: Devcontainer) {
    // Read once before the attempt so the success and failure reports carry the same flag.
    val hasSshConfig = dockerServer.getSshId() != null

    safeCatching {
      // Only a stopped container is started; a running one is reused.
      if (!devcontainer.agentContainer.inspect().isRunning) {
        devcontainer.start()
      }
      connectToRecentDevcontainer(project, devcontainer, dockerServer)
      GatewayDevcontainersUsagesCollector.onConnection(hasSshConfig, false, null)
    }.onFailure {
      logger.error(it)
      // The failure report carries the exception class where the success report passes null.
      GatewayDevcontainersUsagesCollector.onConnection(hasSshConfig, false, it.javaClass)
    }

    // Runs after a caught failure as well as success, so the container stops being shown as in
    // progress.
    myContainersWithProgressState.remove(devcontainer.containerId)
  }
}
