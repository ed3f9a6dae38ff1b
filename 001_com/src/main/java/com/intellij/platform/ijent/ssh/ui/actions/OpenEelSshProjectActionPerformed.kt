/*
 * Lets the user pick a folder on a host reached over SSH and opens it as a project. A connection
 * dialog collects the target, the trimmed user-host-port text becomes a descriptor, and the
 * backend is asked to set up that connection. The host's filesystem roots, as NIO paths, then
 * limit a single-folder chooser, and the chosen path goes to the project opener. Dialogs run on
 * the UI dispatcher, and the connection and filesystem calls run on the pooled thread.
 */
package com.intellij.platform.ijent.ssh.ui.actions

import com.intellij.ide.impl.OpenProjectTask
import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.UiWithModelAccess
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.fileChooser.universal.UniversalFileChooser
import com.intellij.openapi.project.ProjectManager
import com.intellij.platform.eel.fs.getRoots
import com.intellij.platform.eel.provider.asNioPath
import com.intellij.platform.eel.provider.toEelApi
import com.intellij.platform.ijent.ssh.SshEelDescriptor
import com.intellij.platform.ijent.ssh.UserHostPort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.nio.file.Path

private suspend fun openEelSshProjectPerformed(e: AnActionEvent) {
  // Cancelling the dialog yields null, and the elvis operator ends the whole flow.
  val model = withContext(Dispatchers.UiWithModelAccess) {
    val model = SshConnectionDialogModel()
    val dialog = SshConnectionDialog(
      "Open Project over Eel+SSH",
      model,
    )
    if (dialog.showAndGet()) {
      model.rawUhp = model.rawUhp.trim()
      model
    }
    else {
      null
    }
  } ?: return

  // Input that is blank before trimming ends up empty here and stops the flow.
  if (model.rawUhp.isEmpty()) {
    return
  }
  val descriptor = SshEelDescriptor(model.os, UserHostPort.parse(model.rawUhp))
  // Only an explicit false stops the flow; a null backend lets it continue.
  if (model.backend?.getOrCreate(descriptor) == false) return
  val remoteRoots = descriptor.toEelApi().fs.getRoots().map { it.asNioPath() }

  val path = withContext(Dispatchers.UiWithModelAccess) {
    // With no current project, the default project hosts the chooser.
    val project = e.project ?: ProjectManager.getInstance().defaultProject
    val dialog = UniversalFileChooser.Dialog(
      project = project,
      descriptor = FileChooserDescriptorFactory.singleDir().withPathRoots(remoteRoots),
      contributors = listOf(
        MySshContributor(descriptor, remoteRoots),
      ),
    )
    if (dialog.showAndGet()) {
      dialog.selectedFiles.single()
    }
    else {
      return@withContext null
    }
  } ?: return

  ProjectUtil.openOrImportAsync(path, OpenProjectTask())
}

/** Opens a folder of a host reached over SSH as a project, in the environment of the agent deployed there. */
internal class OpenEelSshProjectAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    // The pooled thread keeps the blocking coroutine off the event thread.
    ApplicationManager.getApplication().executeOnPooledThread { runBlocking { openEelSshProjectPerformed(e) } }
  }
}

/** The host's roots in the file chooser. */
private class MySshContributor(private val descriptor: SshEelDescriptor, override val roots: List<Path>) : UniversalFileChooser.Contributor {
  /**
   * The chooser shows the host's user-host-port text as this contributor's name.
   */
  override val name: String get() = "SSH ${descriptor.uhp}"
}
