/*
 * Adds a new Docker connection for the current project. It creates a Docker-type server under a
 * name no existing server uses and opens that server's settings page in a dialog. Only after the
 * dialog is confirmed does it request a connection from the project's runtimes manager, then
 * select and expand it. The action passes the Docker tool into the shared helper and stops if
 * there is no such tool.
 */
package com.intellij.docker.action

import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.settings.ContainerManagementTool
import com.intellij.docker.settings.DockerNamedConnectionConfigurable
import com.intellij.docker.settings.getDockerTool
import com.intellij.docker.ui.utils.expand
import com.intellij.docker.ui.utils.select
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.util.text.UniqueNameGenerator

/**
 * Server names are read once up front, and a candidate is accepted only when no existing Docker
 * server already has it.
 */
private fun generateUniqueDockerServerName(): String {
  val cloudType = DockerCloudType.getInstance()
  val existingServers = RemoteServersManager.getInstance().getServers(cloudType).toSet()
  return UniqueNameGenerator.generateUniqueName(cloudType.presentableName) { name ->
    existingServers.none { it.name == name }
  }
}

internal fun doAddContainerToolConfiguration(e: AnActionEvent, containerManagementTool: ContainerManagementTool) {
  // Without a project there is nothing to configure, so the action silently does nothing.
  val project = e.project ?: return
  val generateUniqueName = generateUniqueDockerServerName()
  val server = RemoteServersManager.getInstance().createServer(DockerCloudType.getInstance(), generateUniqueName)
  val configurable = DockerNamedConnectionConfigurable(server, project, containerManagementTool, true)
  // This is handed to the dialog as its initialization step, so the generated name appears as the
  // configurable's display name.
  val advancedInitialization = Runnable { configurable.setDisplayName(generateUniqueName) }

  // Only connect once the user has confirmed the settings dialog
  if (ShowSettingsUtil.getInstance().editConfigurable(project, configurable, advancedInitialization)) {
    // The connection arrives as a future, and once it completes the new connection is selected and
    // then expanded.
    DockerServerRuntimesManager
      .getInstance(project)
      .getOrCreateConnection(server)
      .thenAccept { select(it); expand(it) }
  }
}

/** Adds a Docker connection: its settings page in a dialog, and on OK the new connection, connected and selected. */
class AddDockerConnectionAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    doAddContainerToolConfiguration(e, getDockerTool() ?: return)
  }
}
