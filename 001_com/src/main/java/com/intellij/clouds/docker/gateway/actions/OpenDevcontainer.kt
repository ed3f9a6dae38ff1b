/*
 * Connects to an existing devcontainer, starting it first when its runtime is not running, and
 * records a usage event for the connection attempt on success and on failure.
 */
package com.intellij.clouds.docker.gateway.actions

import com.intellij.clouds.docker.gateway.connection.recent.connectToRecentDevcontainer
import com.intellij.clouds.docker.gateway.statistics.GatewayDevcontainersUsagesCollector
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.connection.getSshId
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.openapi.actionSystem.AnActionEvent

internal suspend fun openDevcontainer(e: AnActionEvent,
                                    devcontainer: Devcontainer,
                                    runtime: DockerApplicationRuntime) {
  // Computed once before connecting so that both usage events report whether the Docker server has
  // an SSH id.
  val ssh = runtime.server.getSshId() != null
  if (!runtime.isRunning) devcontainer.start()

  safeCatching {
    connectToRecentDevcontainer(e.project, devcontainer, runtime.server)
    GatewayDevcontainersUsagesCollector.onConnection(ssh, false, null)
  }.onFailure {
    OpenDevcontainerProjectAction.logger.error(it)
    GatewayDevcontainersUsagesCollector.onConnection(ssh, false, it::class.java)
  }

}
