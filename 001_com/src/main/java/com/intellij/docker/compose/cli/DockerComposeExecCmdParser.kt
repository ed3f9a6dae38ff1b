/*
 * Recognizes the exec flags --privileged, -u/--user and --index and records them on a fresh
 * DockerComposeExecCmd. The base parseArguments is kept, so any positional token after the flags
 * raises ParseException.
 */
package com.intellij.docker.compose.cli

import com.intellij.docker.agent.cli.model.CliParserBase
import org.apache.commons.cli.Option
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerComposeExecCmdParser : DockerComposeSubCmdParserBase<DockerComposeExecCmd>() {
  override fun initializeCmd(cmd: DockerComposeCliCmd): DockerComposeExecCmd {
    return DockerComposeExecCmd()
  }

  override fun createAllHandlers(): List<Option> {
    return listOf(
      CliParserBase.builder13().longOpt("privileged").optionalArg(true).build(),
      CliParserBase.builder13("u").longOpt("user").hasArg().build(),
      CliParserBase.builder13().longOpt("index").hasArg().build(),
    )
  }
}
