/*
 * Diagnostic action that reports a project's content roots and the settings context chain for the
 * selected file, or for the project when no file is selected. actionPerformed moves the work to a
 * pooled thread and builds the report inside a read action. It then opens the dialog back on the
 * UI thread through invokeLater.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.runReadActionBlocking
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.settings.v2.SettingsContext

/**
 * Diagnostic dump for the settings-context hierarchy — the project's content
 * roots plus the context chain derived for the selected file, or for the project
 * when no file is selected.
 */
public class SettingsContextDumpAction : DumbAwareAction(), ActionRemoteBehaviorSpecification.Duplicated {
  /**
   * update only checks for a project, so it can run on a background thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible = e.project != null
  }

  @Suppress("DialogTitleCapitalization")
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val file = e.getData(CommonDataKeys.VIRTUAL_FILE)
    // The title is read on the calling thread before the work moves to the pool, with a fixed
    // fallback when the presentation has no text.
    val title = templatePresentation.text ?: DEFAULT_TITLE
    ApplicationManager.getApplication().executeOnPooledThread {
      // The context factory asserts read access, so the report must be built inside a read action.
      val report = runReadActionBlocking { report(project, file) }
      ApplicationManager.getApplication().invokeLater {
        SettingsContextReportDialog(project, title, report).show()
      }
    }
  }

  private fun report(project: Project, file: VirtualFile?): String {
    val rootUrls = fileContextRootUrls(project)
    val context = if (file == null) SettingsContext.project(project) else SettingsContext.file(file, project)
    // Walks parentContext upward until it returns null. For a project context the chain is the
    // project, then the app context.
    val chain = generateSequence(context) { it.parentContext }
    return buildString {
      appendLine("project: ${project.locationHash}")
      appendLine("file: ${file?.path ?: "none selected"}")
      appendLine("file system: ${file?.fileSystem?.protocol ?: "none"}")
      appendLine()
      appendLine("content roots (${rootUrls.size}):")
      for (url in rootUrls) appendLine("  $url")
      appendLine()
      appendLine("context chain, narrowest first:")
      for (level in chain) appendLine("  ${level.kind}  ${level.identity}")
    }
  }

  private companion object {
    @NlsSafe
    const val DEFAULT_TITLE = "Settings Context"
  }
}
