/*
 * Base for actions that target a single Docker application runtime picked in the services view.
 * Both update and actionPerformed resolve that runtime through ServiceViewActionUtils.getTarget.
 * Subclasses supply doPerformAction and may override isVisible, isEnabled and actionText, which
 * update consults for the presentation.
 */
package com.intellij.docker.action.containers

import com.intellij.docker.action.DockerRuntimeAsyncAction
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsActions
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
abstract class ContainerActionBase : DockerRuntimeAsyncAction() {

  override fun update(e: AnActionEvent) {
    val runtime = ServiceViewActionUtils.getTarget(e, DockerApplicationRuntime::class.java) as? DockerApplicationRuntime
    val presentation = e.presentation
    // When no runtime resolves, for example when a different kind of node is selected, the action
    // is hidden and disabled.
    if (runtime != null) {
      presentation.isVisible = isVisible(runtime)
      presentation.isEnabled = isEnabled(runtime)
      // A null text from actionText leaves the presentation's current text unchanged.
      actionText(e, runtime)?.let { presentation.text = it }
    }
    else {
      presentation.isEnabledAndVisible = false
    }
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    // update runs on a background thread, so the subclass checks it calls must not require the UI
    // thread.
    return ActionUpdateThread.BGT
  }

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    val runtime = ServiceViewActionUtils.getTarget(e, DockerApplicationRuntime::class.java) as? DockerApplicationRuntime
    // A missing runtime at perform time makes the action do nothing.
    if (runtime != null) {
      doPerformAction(e, runtime)
    }
  }

  protected abstract suspend fun doPerformAction(e: AnActionEvent, runtime: DockerApplicationRuntime)

  @NlsActions.ActionText
  protected open fun actionText(e: AnActionEvent, runtime: DockerApplicationRuntime): String? {
    return null
  }

  open fun isEnabled(runtime: DockerApplicationRuntime): Boolean {
    return true
  }

  open fun isVisible(runtime: DockerApplicationRuntime): Boolean {
    return true
  }
}
