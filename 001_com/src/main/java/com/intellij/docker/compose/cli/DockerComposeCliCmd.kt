package com.intellij.docker.compose.cli

import org.jetbrains.annotations.ApiStatus

/**
 * A parsed Docker Compose command line: its `-f` files in the order given, and the subcommand, if any.
 */
@ApiStatus.Internal
class DockerComposeCliCmd {
  val files: MutableList<String> = mutableListOf()
  var subCmd: DockerComposeCliSubCmd? = null
}

/**
 * One entry an option with its value (`-f path`, `-t 10`), then the subcommand's name, its options and its services.
 */
@ApiStatus.Internal
fun groupByOptions(cmd: DockerComposeCliCmd): List<String> {
  val groups = cmd.files.mapTo(mutableListOf()) { "-f $it" }
  val subCmd = cmd.subCmd ?: return groups
  groups.add(subCmd.command)
  subCmd.options.mapTo(groups) { (flag, value) -> if (value == null) flag else "$flag $value" }
  if (subCmd is DockerComposeUpCmd) groups.addAll(subCmd.serviceList)
  return groups
}
