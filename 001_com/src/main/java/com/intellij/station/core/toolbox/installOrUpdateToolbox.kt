/*
 * Delegates installing or updating Toolbox to ToolboxDiscovery, passing the full-app flag through
 * unchanged.
 */
package com.intellij.station.core.toolbox

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.installOrUpdateToolbox(isFullApp: Boolean): ToolboxInstallationResult {
  return ToolboxDiscovery.installOrUpdate(isFullApp)
}
