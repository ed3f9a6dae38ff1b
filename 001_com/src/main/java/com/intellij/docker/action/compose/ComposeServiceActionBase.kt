/*
 * Base for Docker Compose service actions in the service view. update decides visibility and
 * enablement from the selected targets, and actionPerformed runs doActionPerformed for each
 * selected compose service in turn. Subclasses supply the action itself and may narrow enablement
 * by overriding isEnabled.
 */
package com.intellij.docker.action.compose

import com.intellij.docker.action.DockerRuntimeAsyncAction
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.docker.runtimes.ComposeServiceRuntime
import com.intellij.docker.runtimes.isContainsContainers
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageType
import com.intellij.remoteServer.util.ServerRuntimeException

/**
 * Base action for compose services; with [isMultipleActionsEnabled] it applies to every selected service.
 */
abstract class ComposeServiceActionBase protected constructor(private val isMultipleActionsEnabled: Boolean) : DockerRuntimeAsyncAction() {

  override fun update(e: AnActionEvent) {
    if (isMultipleActionsEnabled) {
      // Selected items that are not ComposeServiceRuntime are dropped by mapNotNull rather than
      // hiding the action.
      val runtimes = ServiceViewActionUtils.getTargets(e, DockerRuntimePresentationInterface::class.java)
        .mapNotNull { it as? ComposeServiceRuntime }
      // Visible only when at least one compose service is selected and each one contains
      // containers.
      val isVisible = runtimes.isNotEmpty() && runtimes.all { it.isContainsContainers }
      e.presentation.isVisible = isVisible
      e.presentation.isEnabled = isVisible && runtimes.all { isEnabled(it) }
    } else {
      val runtime = ServiceViewActionUtils.getTarget(e, ComposeServiceRuntime::class.java) as? ComposeServiceRuntime
      e.presentation.isVisible = runtime != null && runtime.isContainsContainers
      e.presentation.isEnabled = runtime != null && isEnabled(runtime)
    }
  }

  /**
   * update reads the selection on a background thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  /**
   * Default allows every service; subclasses override this to disable the action per service.
   */
  protected open fun isEnabled(serviceRuntime: ComposeServiceRuntime): Boolean {
    return true
  }

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    val runtimes = ServiceViewActionUtils.getTargets(e, DockerRuntimePresentationInterface::class.java)
      .mapNotNull { it as? ComposeServiceRuntime }
    // Services are handled one after another, each waiting for the previous suspend call to
    // finish.
    for (runtime in runtimes) {
      tryDoAction(runtime)
    }
  }

  private suspend fun tryDoAction(serviceRuntime: ComposeServiceRuntime) {
    // A failure for one service is logged and shown as an error message, and the loop then
    // continues with the remaining services.
    safeCatching {
      doActionPerformed(serviceRuntime)
    }.onFailure { error ->
      LOG.warn(error)
      ComposeApplicationRuntime.COMPOSE_NOTIFIER.showMessage(error.message, MessageType.ERROR)
    }
  }

  @Throws(ServerRuntimeException::class)
  protected abstract suspend fun doActionPerformed(serviceRuntime: ComposeServiceRuntime)

  companion object {
    private val LOG = Logger.getInstance(ComposeServiceActionBase::class.java)
  }
}
