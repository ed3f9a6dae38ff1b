/*
 * Recognizes the up flags and, unlike the base, accepts positional tokens as service names. For
 * example, -t 10 web db records the pair ("-t", "10") and serviceList [web, db].
 */
package com.intellij.docker.compose.cli

import com.intellij.docker.agent.cli.model.CliParserBase
import org.apache.commons.cli.Option
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerComposeUpCmdParser : DockerComposeSubCmdParserBase<DockerComposeUpCmd>() {
  override fun initializeCmd(cmd: DockerComposeCliCmd): DockerComposeUpCmd {
    return DockerComposeUpCmd()
  }

  override fun createAllHandlers(): List<Option> {
    return listOf(
      CliParserBase.builder13().longOpt("build").optionalArg(true).build(),
      CliParserBase.builder13().longOpt("abort-on-container-exit").hasArg(false).build(),
      CliParserBase.builder13().longOpt("exit-code-from").hasArg().build(),
      CliParserBase.builder13("t").longOpt("timeout").hasArg().build(),
      CliParserBase.builder13().longOpt("scale").hasArg().build(),
    )
  }

  override fun parseArguments(subCmd: DockerComposeUpCmd, args: List<String>) {
    // Tokens are appended in command-line order; an empty args list leaves serviceList empty.
    subCmd.serviceList.addAll(args)
  }
}
