package com.intellij.station.core.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.station.core.toolbox.ToolboxStatusService
import com.intellij.station.core.toolbox.checkToolboxStatus
import kotlinx.coroutines.runBlocking

/** Opens the launcher app, installing or updating it first where needed. */
class OpenToolboxAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    ApplicationManager.getApplication().executeOnPooledThread { runBlocking { checkToolboxStatus(ToolboxStatusService.getInstance()) } }
  }
}

/** Installs the launcher app. */
class InstallToolboxAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    ApplicationManager.getApplication().executeOnPooledThread { runBlocking { installToolboxActionRunner() } }
  }
}

/** Installs only the launcher app's background part. */
class InstallToolboxDaemonAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    ApplicationManager.getApplication().executeOnPooledThread { runBlocking { installToolboxDaemonActionRunner() } }
  }
}
