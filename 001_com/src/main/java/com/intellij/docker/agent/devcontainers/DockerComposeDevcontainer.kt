package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.util.nullize
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
fun DevcontainerJsonModel.computeComposeServicesForRun(): Set<String> {
  check(dockerComposeService != null)
  return computeComposeServicesForRun(dockerComposeService, dockerComposeRunServices)
}

/**
 * The main service is added only when a run list exists, e.g. ("app", ["db"]) gives {"db", "app"};
 * a null or empty list gives an empty set.
 */
internal fun computeComposeServicesForRun(mainService: String, additionalServices: List<String>?): Set<String> {
  if (!additionalServices.isNullOrEmpty()) {
    return (additionalServices + mainService).toSet()
  }
  return emptySet()
}

internal suspend fun DockerComposeDevcontainer.composeRunServices(): List<String>? {
  // A run list from the current dynamic model wins; otherwise the comma-separated container label
  // is used.
  return currentDynamicModel()?.dockerComposeRunServices ?: agentContainer.containerLabels["com.intellij.devcontainer.compose.services"].nullize()?.split(
    ",")
}
