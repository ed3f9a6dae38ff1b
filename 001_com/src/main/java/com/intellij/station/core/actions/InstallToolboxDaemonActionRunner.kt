/*
 * Runs the daemon install action by calling findOrInstallToolboxSafe with false.
 */
package com.intellij.station.core.actions

import com.intellij.station.core.toolbox.ToolboxDiscovery

internal suspend fun installToolboxDaemonActionRunner() {
  ToolboxDiscovery.findOrInstallToolboxSafe(false)
}
