package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.impl.inspectContainer
import com.intellij.docker.agent.settings.DockerPortBinding
import com.intellij.docker.agent.util.getDockerPortBindings
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the corresponding host port binding once container's internal [backendPort] is mapped.
 */
internal suspend fun FlowCollector<DockerPortBinding>.emitHostPort(devcontainer: Devcontainer, backendPort: Int?) {
  val dockerClient = devcontainer.agent.dockerClient
  val container = devcontainer.agentContainer.container
  var cmd = dockerClient.inspectContainer(container)

  // The container's port is mapped asynchronously, so we need to retry until it's mapped
  while (true) {
    // A null backendPort never matches, so the loop keeps polling until the coroutine is
    // cancelled.
    val portBinding = cmd.getDockerPortBindings()?.firstOrNull {
      backendPort != null && it.containerPort == backendPort
    }?.takeIf {
      // A host port of 0 counts as not mapped yet and is retried.
      it.hostPort != null && it.hostPort != 0
    }
    if (portBinding?.hostPort != null) {
      // At most one binding is ever emitted, then the function returns.
      emit(portBinding)
      return
    }

    // Polls every 200 ms with a fresh inspect. There is no timeout.
    delay(200)
    cmd = dockerClient.inspectContainer(container)
  }
}
