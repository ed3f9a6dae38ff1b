package com.intellij.ssh.process

import com.intellij.execution.configurations.GeneralCommandLine

object CommandLineUtil {
  /** [command] run through `env` with the command line's environment set, each `NAME=value` quoted for a POSIX shell. */
  @JvmStatic
  fun addEnvCommand(commandLine: GeneralCommandLine, command: String): String {
    val environment = commandLine.environment.takeIf { it.isNotEmpty() } ?: return command
    return "env " + environment.entries.joinToString(" ") { com.intellij.execution.CommandLineUtil.posixQuote("${it.key}=${it.value}") } + " " + command
  }
}
