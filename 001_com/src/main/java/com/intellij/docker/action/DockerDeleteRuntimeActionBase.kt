/*
 * Turns a selection of runtimes in the Services tree into a guarded delete. update sets visibility
 * and enablement from the subclass's checks. actionPerformed checks again, asks for confirmation
 * on the event thread, runs the optional hook, then awaits each deletion in turn.
 */
package com.intellij.docker.action

import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.docker.ui.utils.DockerDeleteConfirmation
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * Deletes the runtimes selected in the Docker tree: shown when [isVisible] holds for the selection, asks the person
 * to confirm, lets [beforeDelete] refuse (false), then deletes them one by one.
 */
@ApiStatus.Internal
abstract class DockerDeleteRuntimeActionBase : DockerRuntimeAsyncAction() {
  override fun update(e: AnActionEvent) {
    val runtimes = targets(e)
    e.presentation.isVisible = isVisible(e, runtimes)
    // The && stops early, so isEnabled is asked only of selections that pass isVisible, and a
    // hidden action is never enabled.
    e.presentation.isEnabled = e.presentation.isVisible && isEnabled(e, runtimes)
  }

  /**
   * Update runs on a background thread, so isVisible and isEnabled must not need the event thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  abstract fun isVisible(e: AnActionEvent, runtimes: List<DockerRuntimeBase>): Boolean

  abstract fun isEnabled(e: AnActionEvent, runtimes: List<DockerRuntimeBase>): Boolean

  open fun confirmDeletion(runtimes: List<DockerRuntimeBase>): Boolean = DockerDeleteConfirmation.getUserConfirmation(runtimes.size)

  /** Work before the deletion; false cancels it. */
  open suspend fun beforeDelete(runtimes: List<DockerRuntimeBase>): Boolean? = null

  abstract suspend fun performDelete(runtime: DockerRuntimeBase)

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    val runtimes = targets(e)
    // The selection may differ from the one update saw, so enablement is checked again.
    if (!isEnabled(e, runtimes)) return
    if (!withContext(Dispatchers.EDT) { confirmDeletion(runtimes) }) return
    // Only an explicit false stops here; the default null lets the deletion go on.
    if (beforeDelete(runtimes) == false) return
    // Deletions run one after another, and an exception from one leaves the rest undeleted.
    for (runtime in runtimes) performDelete(runtime)
  }

  private fun targets(e: AnActionEvent): List<DockerRuntimeBase> = ServiceViewActionUtils.getTargets(e, DockerRuntimeBase::class.java)
}
