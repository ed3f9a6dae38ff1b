/*
 * Brings a whole compose application down from the services view. update runs on a background
 * thread and shows the action only for a valid application runtime where at least one service has
 * containers. actionPerformed resolves the same target again and calls down() on it.
 */
package com.intellij.docker.action.compose

import com.intellij.docker.action.DockerRuntimeAsyncAction
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

internal class ComposeAllDownAction : DockerRuntimeAsyncAction() {
  override fun update(e: AnActionEvent) {
    val target = ServiceViewActionUtils.getTarget(e, ComposeApplicationRuntime::class.java)
    // Any target that is not a compose application runtime becomes null, which hides the action.
    val runtime = if (target is ComposeApplicationRuntime) target else null
    e.presentation.setEnabledAndVisible(runtime != null && runtime.isValidRuntime && !runtime.isAllServicesWithoutContainers)
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    val target = ServiceViewActionUtils.getTarget(e, ComposeApplicationRuntime::class.java)
    val applicationRuntime = if (target is ComposeApplicationRuntime) target else null

    if (applicationRuntime != null && applicationRuntime.isValidRuntime) {
      applicationRuntime.down()
    }
  }
}
