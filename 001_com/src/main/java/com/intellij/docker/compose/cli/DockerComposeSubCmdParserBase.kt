/*
 * Shared parse flow for subcommands, where a subclass supplies the empty model and the accepted
 * options. The base parses the tokens with commons-cli and copies every matched option into the
 * model as a flag/value pair. It rejects a leftover that looks like a flag, then hands the
 * remaining positionals to parseArguments, which by default refuses any.
 */
package com.intellij.docker.compose.cli

import org.apache.commons.cli.Option
import org.apache.commons.cli.ParseException
import org.apache.commons.cli.Options
import org.apache.commons.cli.PosixParser
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
abstract class DockerComposeSubCmdParserBase<SUB_CMD : DockerComposeCliSubCmd> {
  protected abstract fun initializeCmd(cmd: DockerComposeCliCmd): SUB_CMD

  protected abstract fun createAllHandlers(): List<Option>

  protected open fun parseArguments(subCmd: SUB_CMD, args: List<String>) {
    if (args.isNotEmpty()) {
      val argumentsString = args.joinToString(" ")
      throw ParseException("Unexpected Docker Compose `${subCmd.command}` command arguments: $argumentsString")
    }
  }

  fun parse(cmd: DockerComposeCliCmd, arguments: Array<String>): SUB_CMD {
    val subCmd = initializeCmd(cmd)
    val options = Options().apply {
      createAllHandlers().forEach { addOption(it) }
    }
    // With stopAtNonOption, unknown flags are left in args instead of failing, which is why the
    // next step inspects them.
    val commandLine = PosixParser().parse(options, arguments, true)
    commandLine.options.forEach { handle(it, subCmd) }
    commandLine.args.asList().let { potentialArguments ->
      potentialArguments.firstOrNull()?.let { unknownArgument ->
        if (unknownArgument.startsWith("-")) {
          throw ParseException("Unrecognized Docker Compose `${subCmd.command}` command option: $unknownArgument")
        }
      }
      parseArguments(subCmd, potentialArguments)
    }
    return subCmd
  }

  private fun handle(option: Option, subCmd: SUB_CMD) {
    subCmd.addOption(option.toCommandLineFlag(), option.value)
  }
}
