/*
 * Models dev containers that are compose services and works out which services run. doStart starts
 * the chosen sibling containers of the same compose project before the dev container itself.
 * performShutdown does nothing, stops only this container, or stops the whole project.
 * projectContainers finds siblings by matching compose project data. The run-services set comes
 * from the model, and composeRunServices falls back to a container label.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties
import com.intellij.docker.agent.util.getComposeData
import com.intellij.docker.agent.util.nullize
import kotlinx.coroutines.future.await
import org.jetbrains.annotations.ApiStatus

/**
 * A dev container that is a compose service's container; on start, the containers of its `runServices` start with it, and
 * `stopCompose` stops every container of its compose project.
 */
@ApiStatus.Internal
class DockerComposeDevcontainer(agentContainer: DockerAgentContainer) : Devcontainer(agentContainer) {
  override suspend fun doStart() {
    val runServices = composeRunServices()
    // A null list starts every other project container; otherwise only containers whose service is
    // listed start.
    projectContainers().filter { it.containerId != containerId && (runServices == null || it.getComposeData()?.service in runServices) }
      .forEach { it.startContainer().await() }
    agentContainer.startContainer().await()
  }

  override suspend fun stop() { agentContainer.stopContainer().await() }

  override suspend fun delete() { agentContainer.deleteContainer().await() }

  override suspend fun performShutdown(shutdownAction: DevcontainerProperties.ShutdownAction?) {
    when (shutdownAction) {
      DevcontainerProperties.ShutdownAction.none -> {
      }
      DevcontainerProperties.ShutdownAction.stopContainer -> stop()
      else -> projectContainers().forEach { it.stopContainer().await() }
    }
  }

  private suspend fun projectContainers(): List<DockerAgentContainer> {
    // Without compose data, the container counts as a project of its own.
    val project = agentContainer.getComposeData()?.project ?: return listOf(agentContainer)
    return agent.obtainContainers().getOrThrow().filter { it.getComposeData()?.project == project }
  }
}

@ApiStatus.Internal
fun DevcontainerJsonModel.computeComposeServicesForRun(): Set<String> {
  // check throws IllegalStateException when the model names no compose service.
  check(dockerComposeService != null)
  return computeComposeServicesForRun(dockerComposeService, dockerComposeRunServices)
}

internal fun computeComposeServicesForRun(mainService: String, additionalServices: List<String>?): Set<String> {
  // With additional services [db] and main app, the result is {db, app}; a null or empty list
  // yields an empty set, which composeUpOtherServices reads as all services.
  if (!additionalServices.isNullOrEmpty()) {
    return (additionalServices + mainService).toSet()
  }
  return emptySet()
}

internal suspend fun DockerComposeDevcontainer.composeRunServices(): List<String>? {
  // The current dynamic model wins; the label holds service names separated by commas.
  return currentDynamicModel()?.dockerComposeRunServices ?: agentContainer.containerLabels["com.intellij.devcontainer.compose.services"].nullize()?.split(
    ",")
}
