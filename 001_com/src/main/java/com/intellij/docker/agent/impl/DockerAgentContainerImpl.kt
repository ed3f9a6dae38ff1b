@file:ApiStatus.Internal

package com.intellij.docker.agent.impl

import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.api.exception.NotFoundException
import com.github.dockerjava.api.model.Container
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentContainerState
import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.agent.util.execOnIO
import com.intellij.docker.agent.util.toContainerCmdConfig

import org.jetbrains.annotations.ApiStatus

@Throws(NotFoundException::class)
suspend fun DockerAgentContainer.inspect(): DockerAgentContainerInfo {
  return agent.dockerClient.inspectContainer(container)
}

@Throws(NotFoundException::class)
suspend fun DockerClient.inspectContainer(container: Container): DockerAgentContainerInfo {
  // A NotFoundException from the inspect command is not caught and reaches the caller.
  val inspectResponse = inspectContainerCmd(container.id).execOnIO()

  val inspection = inspectResponse.toContainerCmdConfig()
  
  val state = inspectResponse.state

  return DockerAgentContainerInfo(inspection, state, inspectResponse)
}

fun DockerAgentContainerState.applyContainerEvent(event: DockerEvent.Container): DockerAgentContainerState {
  // Health events only change the state of a running container or one whose state is not known yet
  val healthCanTransition = this is DockerAgentContainerState.Running || this == DockerAgentContainerState.Transient.Unknown
  // Start, Unpause and Restart reset the state to Running.Plain, which drops any earlier health
  // status until the next health event. Kill only marks the container as Stopping, and Exited
  // comes from a later Die or Stop. Events not listed here keep the current state.
  return when (event) {
    is DockerEvent.Container.Start -> DockerAgentContainerState.Running.Plain

    is DockerEvent.Container.Healthy -> {
      // A late health event cannot revive a paused, exited or gone container.
      if (healthCanTransition) DockerAgentContainerState.Running.Healthy else this
    }

    is DockerEvent.Container.Unhealthy -> {
      if (healthCanTransition) DockerAgentContainerState.Running.Unhealthy else this
    }

    is DockerEvent.Container.Pause -> DockerAgentContainerState.Paused

    is DockerEvent.Container.Unpause -> DockerAgentContainerState.Running.Plain

    is DockerEvent.Container.Restart -> DockerAgentContainerState.Running.Plain

    is DockerEvent.Container.Kill -> DockerAgentContainerState.Transient.Stopping

    is DockerEvent.Container.Die -> DockerAgentContainerState.Exited

    is DockerEvent.Container.Stop -> DockerAgentContainerState.Exited

    is DockerEvent.Container.Destroy -> DockerAgentContainerState.Gone

    is DockerEvent.Container.Create -> DockerAgentContainerState.Created

    else -> this
  }
}
