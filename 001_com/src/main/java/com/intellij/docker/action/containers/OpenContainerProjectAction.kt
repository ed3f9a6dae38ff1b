/*
 * Opens a folder of a running container as a project. It resolves the container's eel descriptor
 * and prepares its machine and eel. It then lets the person pick a folder among the container's
 * roots on the event thread, logs the choice and opens the project.
 */
package com.intellij.docker.action.containers

import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ijent.DockerEelMachine
import com.intellij.docker.ijent.getEelDescriptor
import com.intellij.docker.ijent.openProjectUnderModalProgress
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.fileChooser.universal.UniversalFileChooser
import com.intellij.openapi.project.ProjectManager
import com.intellij.platform.eel.fs.getRoots
import com.intellij.platform.eel.provider.EelInitialization
import com.intellij.platform.eel.provider.asEelPath
import com.intellij.platform.eel.provider.asNioPath
import com.intellij.platform.eel.provider.resolveEelMachine
import com.intellij.platform.eel.provider.toEelApi
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Opens a folder of the selected running container, chosen among its files, as a project on the container's agent. */
class OpenContainerProjectAction : ContainerActionBase() {
  override fun isEnabled(runtime: DockerApplicationRuntime): Boolean = runtime.isRunning

  override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerApplicationRuntime) {
    val container = runtime.agentContainer
    // A dev container gets its dev container descriptor; any other container falls back to its
    // own.
    val descriptor = Devcontainer.asDevcontainer(container)?.getEelDescriptor(runtime.server) ?: container.getEelDescriptor(runtime.server)
    (descriptor.resolveEelMachine() as DockerEelMachine).setupContainer(container)
    // Eel is initialized before its API is used to list the roots below.
    EelInitialization.runEelInitialization(descriptor)
    // The roots, as NIO paths, limit the chooser to the container's file system.
    val roots = descriptor.toEelApi().fs.getRoots().map { it.asNioPath() }
    val path = withContext(Dispatchers.EDT) {
      // With no project in the event, the default project owns the dialog.
      val dialog = UniversalFileChooser.Dialog(e.project ?: ProjectManager.getInstance().defaultProject,
                                               FileChooserDescriptorFactory.singleDir().withPathRoots(roots),
                                               listOf(ContainerContributor(descriptor.name, roots)))
      // The descriptor allows a single folder, so an accepted dialog yields one file. Cancelling
      // yields null and ends the action.
      if (dialog.showAndGet()) dialog.selectedFiles.single() else null
    } ?: return
    EelOpenProjectUsagesCollector.logOpenProjectEvent(EelOpenProjectUsagesCollector.EventPlace.SelectDirectory, e)
    // The chosen NIO path is turned back into the container's own path text before the project
    // opens.
    container.openProjectUnderModalProgress(path.asEelPath().path, runtime.server)
  }

  private class ContainerContributor(override val name: String, override val roots: List<Path>) : UniversalFileChooser.Contributor
}
