package com.intellij.docker.ijent

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.devcontainers.Devcontainer.Companion.asDevcontainer
import com.intellij.docker.i18n.DockerBundle
import com.intellij.ide.impl.OpenProjectTask
import com.intellij.ide.impl.ProjectUtil
import com.intellij.platform.PlatformProjectOpenProcessor
import com.intellij.platform.eel.provider.EelInitialization
import com.intellij.platform.eel.provider.resolveEelMachine
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.remoteServer.configuration.RemoteServer

import java.nio.file.Path

import org.jetbrains.annotations.ApiStatus

/**
 * Opens [path] inside this container as a project, preferring the devcontainer's Eel descriptor when there is one.
 */
@ApiStatus.Internal
suspend fun DockerAgentContainer.openProject(
  path: String,
  server: RemoteServer<DockerCloudConfiguration>,
) {
  val descriptor = asDevcontainer()?.getEelDescriptor(server)
                   ?: getEelDescriptor(server)
  // check throws IllegalStateException unless the descriptor resolves to a DockerEelMachine.
  val machine = descriptor.resolveEelMachine()
  check(machine is DockerEelMachine)
  // The machine is bound to this container before Eel initialization runs for the descriptor.
  machine.setupContainer(this)
  EelInitialization.runEelInitialization(descriptor)

  // path is joined under the descriptor's root path string, so it names a location inside the
  // container.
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
  // Blocks the caller under modal progress until the project open completes.
  runWithModalProgressBlocking(ModalTaskOwner.guess(),
                               DockerBundle.message("Docker.openProject.progress")) {
    openProject(path, server)
  }
}
