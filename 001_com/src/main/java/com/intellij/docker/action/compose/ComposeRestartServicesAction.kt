/*
 * Restarts the running services of a compose application from the services view. update runs on a
 * background thread and shows the action only for a valid application runtime with at least one
 * running service. actionPerformed resolves the target again and calls restartAllRunningServices
 * on it.
 */
package com.intellij.docker.action.compose

import com.intellij.docker.action.DockerRuntimeAsyncAction
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

internal class ComposeRestartServicesAction : DockerRuntimeAsyncAction() {
  override fun update(e: AnActionEvent) {
    val target = ServiceViewActionUtils.getTarget(e, ComposeApplicationRuntime::class.java)
    val runtime = if (target is ComposeApplicationRuntime) target else null
    e.presentation.setEnabledAndVisible(runtime != null && runtime.isValidRuntime && runtime.isAnyServiceRunning)
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    val target = ServiceViewActionUtils.getTarget(e, ComposeApplicationRuntime::class.java)
    val applicationRuntime = if (target is ComposeApplicationRuntime) target else null
    // Validity is not rechecked here; a target that is not an application runtime makes this a
    // no-op.
    applicationRuntime?.restartAllRunningServices()
  }
}
