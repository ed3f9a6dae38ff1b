/*
 * Opens a directory inside a Docker agent container as an IDE project, and closes such projects
 * after asking the person. Opening resolves an Eel descriptor, binds the machine it resolves to
 * this container, runs Eel initialization, and only then opens or imports the project under the
 * descriptor's root. The modal variant blocks its caller behind a progress dialog while that
 * suspend path runs.
 */
package com.intellij.docker.ijent

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.i18n.DockerBundle
import com.intellij.ide.impl.OpenProjectTask
import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.MessageDialogBuilder
import com.intellij.platform.PlatformProjectOpenProcessor
import com.intellij.platform.eel.provider.EelInitialization
import com.intellij.platform.eel.provider.eelDescriptor
import com.intellij.platform.eel.provider.resolveEelMachine
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.remoteServer.configuration.RemoteServer

import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jetbrains.annotations.ApiStatus

/**
 * Opens [path] inside this container as a project, preferring the devcontainer's Eel descriptor when there is one.
 */
@ApiStatus.Internal
suspend fun DockerAgentContainer.openProject(
  path: String,
  server: RemoteServer<DockerCloudConfiguration>,
) {
  // A devcontainer's descriptor takes precedence; otherwise the container's own descriptor is
  // used.
  val descriptor = Devcontainer.asDevcontainer(this)?.getEelDescriptor(server)
                   ?: getEelDescriptor(server)
  val machine = descriptor.resolveEelMachine()
  // Any other machine type throws IllegalStateException here, before the container is touched.
  check(machine is DockerEelMachine)
  // The machine is bound to this container before Eel initialization runs for the descriptor.
  machine.setupContainer(this)
  EelInitialization.runEelInitialization(descriptor)

  // The project path is the descriptor's root with the given path appended, so "app" under root R
  // becomes R/app.
  val projectPath = Path.of(descriptor.rootPathString, path)
  val openProjectTask = OpenProjectTask {
    PlatformProjectOpenProcessor.run { configureToOpenDotIdeaOrCreateNewIfNotExists(projectPath, null) }
  }
  ProjectUtil.openOrImportAsync(projectPath, openProjectTask)
}

@ApiStatus.Internal
fun DockerAgentContainer.openProjectUnderModalProgress(
  path: String,
  server: RemoteServer<DockerCloudConfiguration>,
) {
  // The calling thread blocks until openProject finishes.
  runWithModalProgressBlocking(ModalTaskOwner.guess(),
                               DockerBundle.message("Docker.openProject.progress")) {
    openProject(path, server)
  }
}

/** The descriptors a project opened in [container] may stand on: the container's, and the devcontainer's when it is one. */
fun getProjectEelDescriptors(container: DockerAgentContainer, server: RemoteServer<DockerCloudConfiguration>): List<DockerEelDescriptor> =
  listOfNotNull(container.getEelDescriptor(server), Devcontainer.asDevcontainer(container)?.getEelDescriptor(server))

/**
 * Closes the open projects that stand on [descriptors] once the person agrees: null when none is open, false when the person
 * declines.
 */
suspend fun closeOpenContainerProjectsWithConfirmation(descriptors: List<DockerEelDescriptor>): Boolean? {
  // Only projects whose Eel descriptor is one of those given are candidates for closing.
  val projects = ProjectManager.getInstance().openProjects.filter { it.eelDescriptor in descriptors }
  if (projects.isEmpty()) return null
  // The dialog is built and shown on the EDT.
  return withContext(Dispatchers.EDT) {
    val agreed = MessageDialogBuilder.yesNo(DockerBundle.message("Docker.closeContainerProjects.title"),
                                            DockerBundle.message("Docker.closeContainerProjects.message", projects.joinToString { it.name }))
      .ask(projects.first())
    // Every listed project is closed and disposed, and only after the person agrees.
    if (agreed) projects.forEach { ProjectManager.getInstance().closeAndDispose(it) }
    agreed
  }
}
