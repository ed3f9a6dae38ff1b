package com.intellij.docker.agent.impl

import com.intellij.docker.agent.DockerAgentContainerState
import com.intellij.docker.agent.events.DockerEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun DockerAgentImplRouteEventToContainer(
  flow: MutableStateFlow<DockerAgentContainerState>,
  agent: DockerAgentImpl,
  event: DockerEvent,
) {
  // After the grace period, evict the destroyed container's entry, but only
  // if it is still Gone and still mapped to this same flow.
  delay(DockerAgentImpl.CONTAINER_INSTANCE_EVICTION_GRACE_MS)
  // State is read only after the delay, so a container revived meanwhile keeps its entry.
  val current = flow.value
  if (current == DockerAgentContainerState.Gone) {
    // The cast throws for any event other than Destroy.
    agent.containerStates.remove((event as DockerEvent.Container.Destroy).elementId, flow)
  }
}
