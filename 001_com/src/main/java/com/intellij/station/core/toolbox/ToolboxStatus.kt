package com.intellij.station.core.toolbox

/** Whether the launcher app is on this machine. */
sealed interface ToolboxStatus {
  data class Installed(val isUpToDate: Boolean, val isRunning: Boolean) : ToolboxStatus

  data object NotInstalled : ToolboxStatus

  data object NotYetComputed : ToolboxStatus

  /** It is not installed and this machine has no installer for it. */
  data object Unsupported : ToolboxStatus
}
