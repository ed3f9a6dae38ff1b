/*
 * Base for actions on a selected image. Both update and actionPerformed look up the
 * DockerImageRuntime target, so subclasses only supply doPerformAction.
 */
package com.intellij.docker.action.images

import com.intellij.docker.action.DockerRuntimeAsyncAction
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import org.jetbrains.annotations.ApiStatus

/** An action on the one image selected in the Docker tree; hidden for any other selection. */
@ApiStatus.Internal
abstract class ImageActionBase : DockerRuntimeAsyncAction() {
  override fun update(e: AnActionEvent) {
    // Visibility and enablement go together: with no image target the action is neither shown nor
    // usable.
    e.presentation.isEnabledAndVisible = ServiceViewActionUtils.getTarget(e, DockerImageRuntime::class.java) != null
  }

  /**
   * Update runs off the event thread, so the target lookup must not need it.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    // The target is looked up again, since the selection may differ from update's; with none,
    // nothing happens.
    ServiceViewActionUtils.getTarget(e, DockerImageRuntime::class.java)?.let { doPerformAction(e, it) }
  }

  protected abstract suspend fun doPerformAction(e: AnActionEvent, runtime: DockerImageRuntime)
}
