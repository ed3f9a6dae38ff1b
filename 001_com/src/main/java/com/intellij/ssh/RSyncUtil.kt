package com.intellij.ssh

import com.intellij.execution.configurations.PtyCommandLine
import com.intellij.openapi.util.SystemInfo
import java.io.File

object RSyncUtil {
  /** The user's rsync options as arguments: split at blanks, a quoted part kept whole without its quotes. */
  @JvmStatic
  fun parseUserOptions(options: String?): List<String> =
    Regex("\"([^\"]*)\"|'([^']*)'|(\\S+)").findAll(options.orEmpty()).map { m -> m.groups[1]?.value ?: m.groups[2]?.value ?: m.value }.toList()

  /** On Windows, a tool inside a WSL distribution (`\\wsl$\distro\path`) is run there through `wsl.exe`. */
  @JvmStatic
  fun updateCommandLineIfWSL(commandLine: PtyCommandLine, toolFile: File) {
    if (!SystemInfo.isWindows) return
    val match = Regex("""^\\\\wsl(?:\$|\.localhost)\\([^\\]+)(\\.*)$""").find(toolFile.path) ?: return
    val (distribution, path) = match.destructured
    val parameters = commandLine.parametersList.list
    commandLine.withExePath("wsl.exe")
    commandLine.parametersList.clearAll()
    commandLine.addParameters(listOf("-d", distribution, "--", path.replace('\\', '/')) + parameters)
  }
}
