/*
 * Holds the launcher app's status as a StateFlow, recomputed from the file system only when
 * refresh is called. It also holds the installing flag that ToolboxDiscovery.installOrUpdate sets
 * around its run.
 */
package com.intellij.station.core.toolbox

import com.intellij.openapi.application.ApplicationManager
import com.intellij.station.comms.common.utils.StationConstants
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.nio.file.Files

/** The launcher app's status on this machine, computed anew by [refresh], and whether an install runs. */
class ToolboxStatusService {
  private val status = MutableStateFlow<ToolboxStatus>(ToolboxStatus.NotYetComputed)
  val toolboxStatus: StateFlow<ToolboxStatus> = status

  internal val installing = MutableStateFlow(false)
  val toolboxInstalling: StateFlow<Boolean> = installing

  /**
   * Computed at creation, so after construction the status is never NotYetComputed.
   */
  init {
    refresh()
  }

  fun refresh() {
    status.value = when {
      // Installed is judged only by an executable file; isRunning only checks that the launcher's
      // socket file exists.
      Files.isExecutable(ToolboxDiscovery.executable) -> ToolboxStatus.Installed(
        isUpToDate = ToolboxDiscovery.installedVersion() >= ToolboxDiscovery.requiredVersion,
        isRunning = Files.exists(StationConstants.launcherSocketPath),
      )
      // Unsupported is chosen only when the program is missing and no installer address is set.
      ToolboxDiscovery.installerUrl == null -> ToolboxStatus.Unsupported
      else -> ToolboxStatus.NotInstalled
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(): ToolboxStatusService = ApplicationManager.getApplication().getService(ToolboxStatusService::class.java)
  }
}
