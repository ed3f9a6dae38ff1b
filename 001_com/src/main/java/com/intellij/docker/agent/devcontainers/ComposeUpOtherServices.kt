/*
 * Starts the compose services other than the given main service. It reads every service name from
 * the compose config and keeps only those in the model's run-services set, unless that set is
 * empty. It then runs composeUp on what remains.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.ServicesRegistrar
import com.intellij.docker.agent.util.composeConfig
import java.nio.file.Path

internal suspend fun DockerComposeDevcontainerFromModelBuilder.composeUpOtherServices(
  agent: DockerAgent,
  files: List<String>,
  devcontainerDir: Path,
  service: String,
) {
  val cli = agent.cliFacade.docker()
  val allServices = composeConfig(cli, files, devcontainerDir.toString()).services.keys
  val servicesForRun = config.devcontainerJsonModel.computeComposeServicesForRun()

  // An empty set means no run services were listed, so every other service starts; for example,
  // services {app, db, cache} with main app give {db, cache}.
  val otherServices = if (servicesForRun.isEmpty()) {
    allServices - service
  }
  else {
    allServices.filter { it != service && it in servicesForRun }
  }

  // When nothing remains, composeUp is never called.
  if (otherServices.isNotEmpty()) {
    // without the settings service, existing containers are not recreated
    val extraKeys = listOfNotNull(
      "--no-recreate".takeIf {
        ServicesRegistrar.get(ServicesRegistrar.ADVANCED_SETTINGS_SERVICE)?.getBoolean(
          "dev.containers.compose.no.recreate") ?: true
      }
    ).toTypedArray()
    composeUp(agent, files, otherServices, devcontainerDir, *extraKeys)
  }
}
