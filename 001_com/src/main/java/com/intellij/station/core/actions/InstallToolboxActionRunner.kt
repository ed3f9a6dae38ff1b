/*
 * Runs the Toolbox install action by calling findOrInstallToolboxSafe with true.
 */
package com.intellij.station.core.actions

import com.intellij.station.core.toolbox.ToolboxDiscovery

internal suspend fun installToolboxActionRunner() {
  ToolboxDiscovery.findOrInstallToolboxSafe(true)
}
