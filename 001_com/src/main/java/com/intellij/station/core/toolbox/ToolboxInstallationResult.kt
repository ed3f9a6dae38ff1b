/*
 * Says how an install ended: the program's path on success, or a readable reason on failure, which
 * gets logged.
 */
package com.intellij.station.core.toolbox

import java.nio.file.Path

sealed interface ToolboxInstallationResult {
  data class Installed(val executable: Path) : ToolboxInstallationResult

  data class Failed(val reason: String) : ToolboxInstallationResult
}
