/*
 * Recognizes the run flags and records them on a new DockerComposeRunCmd, which does not read the
 * global command. Because parseArguments is not overridden, positional tokens after the flags
 * raise ParseException.
 */
package com.intellij.docker.compose.cli

import com.intellij.docker.agent.cli.model.CliParserBase
import org.apache.commons.cli.Option
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerComposeRunCmdParser : DockerComposeSubCmdParserBase<DockerComposeRunCmd>() {
  override fun initializeCmd(cmd: DockerComposeCliCmd): DockerComposeRunCmd {
    return DockerComposeRunCmd()
  }

  override fun createAllHandlers(): List<Option> {
    // Options built with hasArg take the next token as their value. The --rm, --service-ports and
    // --use-aliases options are built with optionalArg, and when they get no value their pair
    // stores null.
    return listOf(
      CliParserBase.builder13().longOpt("name").hasArg().build(),
      CliParserBase.builder13().longOpt("entrypoint").hasArg().build(),
      CliParserBase.builder13("l").longOpt("label").hasArg().build(),
      CliParserBase.builder13("u").longOpt("user").hasArg().build(),
      CliParserBase.builder13().longOpt("rm").optionalArg(true).build(),
      CliParserBase.builder13("p").longOpt("publish").hasArg().build(),
      CliParserBase.builder13().longOpt("service-ports").optionalArg(true).build(),
      CliParserBase.builder13().longOpt("use-aliases").optionalArg(true).build(),
      CliParserBase.builder13("v").longOpt("volume").hasArg().build(),
    )
  }
}
