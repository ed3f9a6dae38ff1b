/*
 * Helpers that turn a parsed Docker Compose command line into service-client commands and check it
 * before running. getComposeCommandOptions reads the Compose command string attached to a
 * GeneralCommandLine and parses it into the DockerComposeCliCmd that createComposeServiceCmd and
 * assertDebugIsAvailable take. Both dispatch on the parsed subcommand through a visitor with one
 * branch each for up, run and exec. A separate lookup turns a missing container into a
 * RemoteSdkException.
 */
@file:JvmName("DockerComposeProcessUtil")
@file:ApiStatus.Internal

package com.intellij.docker.remote.compose.process

import com.intellij.docker.agent.compose.beans.DockerComposePort
import com.intellij.docker.compose.cli.DockerComposeCliCmd
import com.intellij.docker.compose.cli.DockerComposeCliCommands
import com.intellij.docker.compose.cli.DockerComposeCliParser
import com.intellij.docker.compose.cli.DockerComposeCliSubCmd
import com.intellij.docker.compose.cli.DockerComposeCliUtil
import com.intellij.docker.compose.cli.DockerComposeExecCmd
import com.intellij.docker.compose.cli.DockerComposeRunCmd
import com.intellij.docker.compose.cli.DockerComposeUpCmd
import com.intellij.docker.compose.service.DockerComposeServiceClient
import com.intellij.docker.compose.service.commands.AbstractServiceCmd
import com.intellij.docker.compose.service.commands.ComposeServiceUpCmd
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.compose.run.configuration.DockerComposeSettings
import com.intellij.docker.remoteRunRuntime.RemoteDockerApplicationRuntime
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.target.PtyOptions
import com.intellij.remote.RemoteSdkException
import com.intellij.remoteServer.util.ServerRuntimeException
import com.intellij.util.execution.ParametersListUtil
import org.jetbrains.annotations.ApiStatus

/**
 * A null result from findContainerByNameOrId becomes a RemoteSdkException whose localized message
 * names the requested container.
 */
@Throws(RemoteSdkException::class, ServerRuntimeException::class)
fun getDockerComposeContainer(
  dockerRuntime: RemoteDockerRuntime,
  containerNameOrId: String,
): RemoteDockerApplicationRuntime =
  dockerRuntime.findContainerByNameOrId(containerNameOrId)
  ?: throw RemoteSdkException(DockerBundle.message("DockerComposeProcessUtil.error.container.not.found", containerNameOrId))

@JvmOverloads
fun createComposeServiceCmd(
  serviceClient: DockerComposeServiceClient,
  command: DockerComposeCliCmd,
  publishPorts: List<DockerComposePort>?,
  ptyOptions: PtyOptions? = DockerComposeCliUtil.defaultPtyOptions()
): AbstractServiceCmd<*> {
  // With no subcommand parsed, an up command without service names is built with the requested
  // ports, and neither PTY options nor subcommand options are applied.
  val subCmd = command.subCmd ?: return serviceClient.upServicesCmd().withPorts(publishPorts)

  val visitor: DockerComposeCliSubCmd.Visitor<AbstractServiceCmd<*>> = object : DockerComposeCliSubCmd.Visitor<AbstractServiceCmd<*>> {
    override fun visit(upCmd: DockerComposeUpCmd): AbstractServiceCmd<*> {
      // The cast back to ComposeServiceUpCmd is what lets withPtyOptions be chained after
      // withPorts.
      return (serviceClient.upServicesCmd().withServiceNames(upCmd.serviceList).withPorts(publishPorts) as ComposeServiceUpCmd).withPtyOptions(ptyOptions)
    }

    override fun visit(runCmd: DockerComposeRunCmd): AbstractServiceCmd<*> {
      // run publishes the given ports but names no services here.
      return serviceClient.runServiceCmd().withPublishPorts(publishPorts).withPtyOptions(ptyOptions)
    }

    override fun visit(execCmd: DockerComposeExecCmd): AbstractServiceCmd<*> {
      // exec gets neither ports nor service names; only the PTY options are applied.
      return serviceClient.execServiceCmd().withPtyOptions(ptyOptions)
    }
  }

  // Whichever command the visitor builds, the subcommand's own command-line options are attached
  // last.
  return subCmd
    .accept(visitor)
    .withSubcommandOptions(DockerComposeCliCommands.getSubcommandLineOptions(subCmd))
}

fun getComposeCommandOptions(commandLine: GeneralCommandLine): DockerComposeCliCmd {

  // A command line without Compose settings falls back to default settings, and their command
  // string is parsed.
  val dockerComposeSettings = commandLine.getUserData(DockerComposeSettings.KEY) ?: DockerComposeSettings()
  val parser = DockerComposeCliParser()
  // parseToArray splits on whitespace while honoring quotes, so "up -d web" becomes three
  // arguments.
  val args = ParametersListUtil.parseToArray(dockerComposeSettings.commandLine)
  val composeCliCmd = parser.parse(args)
  return composeCliCmd
}

fun assertDebugIsAvailable(dockerComposeCliCmd: DockerComposeCliCmd) {
  val subCmd = dockerComposeCliCmd.subCmd
  // With no subcommand, nothing is checked and the call returns normally; up and run pass, and
  // only exec throws.
  subCmd?.accept(
    object : DockerComposeCliSubCmd.Visitor<Any?> {
      override fun visit(upCmd: DockerComposeUpCmd): Any? = null
      override fun visit(runCmd: DockerComposeRunCmd): Any? = null
      override fun visit(execCmd: DockerComposeExecCmd): Any? {
        throw RuntimeException("Debug is not available for Docker Compose `exec` command")
      }
    }
  )
}
