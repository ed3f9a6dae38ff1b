package com.intellij.docker.agent

import com.github.dockerjava.api.model.Container
import org.jetbrains.annotations.ApiStatus

/**
 * What is known of a container's state, kept per container id by the agent and moved on by the events stream.
 */
@ApiStatus.Internal
sealed class DockerAgentContainerState {
  sealed class Running : DockerAgentContainerState() {
    data object Plain : Running()
    data object Healthy : Running()
    data object Unhealthy : Running()
    data object HealthCheckStarting : Running()
  }

  data object Paused : DockerAgentContainerState()
  data object Exited : DockerAgentContainerState()
  data object Created : DockerAgentContainerState()
  data object Gone : DockerAgentContainerState()

  sealed class Transient : DockerAgentContainerState() {
    data object Unknown : Transient()
    data object Stopping : Transient()
    data object Restarting : Transient()
  }

  companion object {
    /**
     * The state of a container list entry: its `State` field, and for a running one the health in its `Status` text.
     */
    fun forContainer(container: Container): DockerAgentContainerState = when (container.state?.lowercase()) {
      "running" -> when {
        container.status?.contains("(healthy)") == true -> Running.Healthy
        container.status?.contains("(unhealthy)") == true -> Running.Unhealthy
        container.status?.contains("(health: starting)") == true -> Running.HealthCheckStarting
        else -> Running.Plain
      }
      "paused" -> Paused
      "exited", "dead" -> Exited
      "created" -> Created
      "restarting" -> Transient.Restarting
      "removing" -> Transient.Stopping
      else -> Transient.Unknown
    }
  }
}
