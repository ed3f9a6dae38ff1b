/*
 * Parses a Docker Compose command line in two stages. First, handlers match the global options
 * (only -f/--file here) and write them into a DockerComposeCliCmd. Then the first leftover token
 * picks an up, run or exec sub-parser, which receives every token after it. For example, -f a.yml
 * up web yields files [a.yml] and an up subcommand whose service list is [web].
 */
package com.intellij.docker.compose.cli

import com.intellij.docker.agent.cli.model.CliParserBase
import com.intellij.docker.agent.cli.model.CliParserBase.OptionHandler
import com.intellij.docker.agent.cli.model.CliParserBase.StringListHandler
import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options
import org.apache.commons.cli.ParseException
import org.apache.commons.cli.PosixParser
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerComposeCliParser {
  fun parse(arguments: Array<String>): DockerComposeCliCmd {
    val cmd = DockerComposeCliCmd()
    val handlers = createAllHandlers()
    val options = Options().apply {
      for (handler in handlers) {
        addOption(handler.option)
      }
    }
    // With stopAtNonOption set to true, parsing halts at the first token that is not a global
    // option, so the subcommand name and its own flags stay in args untouched.
    val commandLine: CommandLine = PosixParser().parse(options, arguments, true)
    for (handler in handlers) {
      handler.handle(commandLine, cmd)
    }
    // If no token is left, subCmd is not assigned. A name other than the three listed throws
    // ParseException.
    commandLine.args.firstOrNull()?.let { command ->
      val parser: DockerComposeSubCmdParserBase<*> = when (command) {
        "up" -> DockerComposeUpCmdParser()
        "run" -> DockerComposeRunCmdParser()
        "exec" -> DockerComposeExecCmdParser()
        else -> throw ParseException("Unknown Docker Compose command: `$command`")
      }
      cmd.subCmd = parser.parse(cmd, commandLine.args.drop(1).toTypedArray())
    }
    return cmd
  }

  private fun createAllHandlers(): List<OptionHandler<DockerComposeCliCmd>> {
    val fileOption = CliParserBase.builder13("f").longOpt("file").hasArg().build()
    return listOf(
      file(fileOption)
    )
  }

  private fun file(option: Option): StringListHandler<DockerComposeCliCmd> {
    return StringListHandler(option) { cmd, fileArray ->
      cmd.files.addAll(fileArray)
    }
  }
}
