// Stand-in for the IDE host's command-line commands: the first argument names one of them.
package com.intellij.idea

enum class WellKnownCommand(val commandName: String) {
  DIFF("diff"),
  MERGE("merge"),
  FORMAT("format"),
  INSPECT("inspect"),
  INSTALL_PLUGINS("installPlugins");

  companion object {
    @JvmStatic
    fun getCommandFor(args: List<String>): WellKnownCommand? = args.firstOrNull()?.let { first -> entries.firstOrNull { it.commandName == first } }
  }
}
