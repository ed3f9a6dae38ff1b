package com.intellij.docker.compose.cli

import com.intellij.util.execution.ParametersListUtil
import org.jetbrains.annotations.ApiStatus

/** A parsed Compose subcommand written back as command-line arguments. */
@ApiStatus.Internal
object DockerComposeCliCommands {
  /** The subcommand's options in their order: each flag, then its value if it has one. */
  @JvmStatic
  fun getSubcommandLineOptions(subCmd: DockerComposeCliSubCmd): List<String> = subCmd.options.flatMap { (flag, value) -> listOfNotNull(flag, value) }

  /** The subcommand as it is typed: its name, its options and, for `up`, its services; `up -d web`. */
  @JvmStatic
  fun getSubcommandLineString(subCmd: DockerComposeCliSubCmd): String =
    ParametersListUtil.join(listOf(subCmd.command) + getSubcommandLineOptions(subCmd) + ((subCmd as? DockerComposeUpCmd)?.serviceList ?: emptyList()))
}
