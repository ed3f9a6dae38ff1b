/*
 * Deletes every container of one compose service after the user confirms in a warning dialog.
 * doActionPerformed reads the container count and does nothing when it is zero. Otherwise it asks
 * getUserConfirmation, whose wording depends on whether there is one container or more.
 */
package com.intellij.docker.action.compose

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.ComposeServiceRuntime
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.ui.Messages

/**
 * Action which works with compose services directly.
 */
internal class ComposeDeleteServiceAction : ComposeServiceActionBase(true) {

  override fun update(e: AnActionEvent) {
    // From a context menu the action is hidden and disabled; elsewhere the base class decides.
    if (e.isFromContextMenu()) {
      e.presentation.setEnabledAndVisible(false)
    }
    else {
      super.update(e)
    }
  }

  override suspend fun doActionPerformed(serviceRuntime: ComposeServiceRuntime) {
    val containerCount = serviceRuntime.countOfContainers
    // A count of zero returns before the dialog, so getUserConfirmation never receives 0 from
    // here.
    if (containerCount == 0 || !getUserConfirmation(serviceRuntime.serviceName, containerCount)) return
    serviceRuntime.deleteAllContainers()
  }

  private fun getUserConfirmation(serviceName: String, containerCount: Int): Boolean {
    val containersPiece = when (containerCount) {
      0 -> throw IllegalArgumentException()
      1 -> DockerBundle.message("DockerDeleteProvider.confirmation.container.one")
      else -> DockerBundle.message("DockerDeleteProvider.confirmation.container.many", containerCount)
    }
    // Only an explicit Yes counts as confirmation; No or closing the dialog returns false.
    return Messages.showYesNoDialog(null, DockerBundle.message("ComposeDeleteServiceAction.confirmation",
                                                               containersPiece, serviceName),
                                    DockerBundle.message("DockerDeleteProvider.confirmation.title"),
                                    Messages.getWarningIcon()) == Messages.YES
  }
}
