/*
 * Opens, updates or installs Toolbox depending on the status held by the service. The suspend
 * extension reads the status and the installing flag once and returns early while an install is in
 * progress. Otherwise it branches on the status. Discovery and install calls run on the Default
 * dispatcher, and the only dialog runs on the EDT.
 */
package com.intellij.station.core.toolbox

import com.intellij.icons.AllIcons
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.ui.MessageUtil
import com.intellij.station.core.StationBundle
import com.intellij.station.core.toolbox.ToolboxStatus.Installed
import com.intellij.station.core.toolbox.ToolboxStatus.NotInstalled
import com.intellij.station.core.toolbox.ToolboxStatus.NotYetComputed
import com.intellij.station.core.toolbox.ToolboxStatus.Unsupported
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.checkToolboxStatus(toolboxStatusService: ToolboxStatusService) {
  // This one snapshot is both logged and switched on, so later changes to the status flow do not
  // affect this call.
  val toolboxStatus = toolboxStatusService.toolboxStatus.value
  if (toolboxStatusService.toolboxInstalling.value) {
    logger<CoroutineScope>().debug("Toolbox is installing, status is $toolboxStatus. Nothing to do so far")
    return
  }
  when (toolboxStatus) {
    Unsupported, NotYetComputed -> {
      logger<CoroutineScope>().debug("Toolbox status is $toolboxStatus. Nothing to do so far")
    }

    is Installed -> {
      // An up-to-date install skips both the dialog and the install step.
      if (toolboxStatus.isUpToDate) {
        // Toolbox up to date. Just open the toolbox
        withContext(Dispatchers.Default) {
          ToolboxDiscovery.openToolboxSafe()
        }
        return
      }
      if (toolboxStatus.isRunning) {
        // Ask the user before the running Toolbox gets closed for the update
        val shouldProceed = withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
          MessageUtil.showYesNoDialog(
            StationBundle.message("dialog.close.running.toolbox.title"),
            StationBundle.message("dialog.close.running.toolbox.description"),
            null,
            StationBundle.message("dialog.close.running.toolbox.yes.text"),
            StationBundle.message("dialog.close.running.toolbox.no.text"),
            AllIcons.General.ContextHelp
          )
        }
        // If the user declines, the running Toolbox is neither updated nor opened.
        if (!shouldProceed) {
          return
        }
      }
      // The install step runs before the open step, so the open step acts on the updated Toolbox.
      // The NotInstalled branch runs the same sequence.
      withContext(Dispatchers.Default) {
        ToolboxDiscovery.findOrInstallToolboxSafe(true)
        ToolboxDiscovery.openToolboxSafe()
      }
    }

    NotInstalled -> {
      withContext(Dispatchers.Default) {
        ToolboxDiscovery.findOrInstallToolboxSafe(true)
        ToolboxDiscovery.openToolboxSafe()
      }
    }
  }
}
