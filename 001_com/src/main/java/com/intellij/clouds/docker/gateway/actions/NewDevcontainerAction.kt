/*
 * Creates a dev container setup from a template in the folder the user selected, then opens the
 * generated JSON file. `getSelectedLocation` decides both whether the action is enabled and where
 * files are written. The template work runs under a modal progress dialog while a combined printer
 * collects error messages. If any error was collected, a notification is shown and the file is not
 * opened.
 */
package com.intellij.clouds.docker.gateway.actions

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.templates.DevcontainerTemplateModelProvider
import com.intellij.docker.agent.devcontainers.feautures.DevcontainerDataExchangeProxy
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.ide.actions.OpenFileAction
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import kotlinx.coroutines.withContext
import java.nio.file.Path

class NewDevcontainerAction() : DumbAwareAction() {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val destination = getSelectedLocation(e) ?: return
    createFromTemplate(project, destination)
  }

  override fun update(e: AnActionEvent) {
    val destination = getSelectedLocation(e)
    // Only the enabled state changes; visibility is left as configured.
    e.presentation.isEnabled = e.project != null && destination != null
  }

  private fun getSelectedLocation(e: AnActionEvent): Path? {
    // Exactly one selected file is required; an empty or multi-file selection disables the action.
    val selectedFile = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY)?.singleOrNull() ?: return null
    // A selected file resolves to its parent folder; a root with no parent yields null.
    val destination = (if (selectedFile.isDirectory()) selectedFile else selectedFile.parent) ?: return null
    // Only writable folders on the local file system qualify, since the result is converted to a
    // NIO path.
    if (!destination.isInLocalFileSystem || !destination.isWritable()) return null
    return destination.toNioPath()
  }

  private fun createFromTemplate(project: Project, location: Path) {
    val errorBuffer = StringBuilder()
    val statusReporter = getStatusReporter(errorBuffer)

    // Blocks the caller behind a modal dialog until the template directories exist; the result is
    // the created JSON path or null.
    val createdDevcontainerJson = runWithModalProgressBlocking(
      project,
      DockerGatewayBundle.message("devcontainer.progress.title.settings.up.template")
    ) {
      // The reporter travels in the coroutine context so errors end up in errorBuffer
      withContext(statusReporter) {
        DevcontainerTemplateModelProvider().createTemplateDirectories(location)
      }
    }

    // Any recorded error takes priority, so the file is not opened even when a path was returned.
    if (errorBuffer.isNotEmpty()) {
      val notificationContent = DockerGatewayBundle.message("devcontainer.errors.setting.up.from.template", errorBuffer)
      TemplateNotification(notificationContent).notify(project)
    }
    else if (createdDevcontainerJson != null) {
      // The refresh flag makes the virtual file system notice the newly written file before it is
      // opened.
      VfsUtil.findFile(createdDevcontainerJson, true)?.let { OpenFileAction.openFile(it, project) }
    }
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  private fun getStatusReporter(errorBuffer: StringBuilder): DockerMessagesPrinter {
    // Every message goes to the logging printer and the buffer printer. Only errors are kept in
    // the buffer; info, warning and success messages are dropped there.
    val printers = arrayOf<DockerMessagesPrinter>(
      DevcontainerDataExchangeProxy.LoggingPrinter(),
      object : DockerMessagesPrinter {
        override fun printInfo(info: String) {
        }

        override fun printWarning(warning: String) {
        }

        override fun printError(error: String) {
          // Errors are joined by newlines, so errors "a" then "b" yield "a\nb" with no leading
          // newline.
          if (errorBuffer.isNotEmpty()) {
            errorBuffer.append('\n')
          }
          errorBuffer.append(error)
        }

        override fun printSuccess(success: String) {
        }
      }
    )
    return DevcontainerDataExchangeProxy.CombinedMessagesPrinter(printers)
  }
}
