/*
 * Runs gateway host commands inside a Docker container. The caller's stringifier turns each
 * argument array into one string, which is run as sh -c in the container. The exec result is then
 * converted into the shared result type, together with the start time and a printable form of the
 * command. File access uses a container file accessor whose upload owner comes from
 * getUploadFilesOwner. That method returns null here, and subclasses may override it.
 */
package com.intellij.clouds.docker.gateway.executor

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.remote.execCommand
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.util.execution.ParametersListUtil
import com.jetbrains.gateway.ssh.HostTunnelConnector
import com.jetbrains.gateway.ssh.deploy.CommandExecutionResultWithRawStreams
import com.jetbrains.gateway.ssh.deploy.HostCommandExecutor
import com.jetbrains.gateway.ssh.deploy.HostFileAccessor
import com.jetbrains.gateway.ssh.deploy.ShellArgument
import com.jetbrains.rd.util.lifetime.Lifetime
import org.jetbrains.annotations.ApiStatus
import java.util.Calendar

@ApiStatus.Internal
open class DockerCommandExecutor(server: RemoteServer<DockerCloudConfiguration>, val container: DockerAgentContainer) :
  HostCommandExecutor {
  val fileAccessor: HostFileAccessor = DockerContainerFileAccessor(server, container) { getUploadFilesOwner() }
  override val tunnelConnector: HostTunnelConnector = DockerTunnelConnector()
  val connectionTypeId: String = "docker"
  val uniqueConfigId: String = container.containerId
  /**
   * Construction throws IllegalStateException when the container has no presentable name.
   */
  val host: String = container.presentableName ?: throw IllegalStateException()
  /**
   * Falls back to the literal DEFAULT_USER when the container info or its user is null.
   */
  val user: String = container.info?.user ?: "DEFAULT_USER"
  val userData: UserDataHolder = UserDataHolderBase()

  override suspend fun getUploadFilesOwner(): String? = null

  override suspend fun executeCommand(
    lifetime: Lifetime,
    command: Array<ShellArgument>,
    mergeStderrIntoStdout: Boolean,
    useTty: Boolean,
    stringifier: (Array<ShellArgument>) -> String,
  ): CommandExecutionResultWithRawStreams? {
    // Captured before the exec starts and passed to the result conversion.
    val startTime = Calendar.getInstance().getTime()
    val stringCommand = stringifier(command)
    // The stringified command is run through a shell inside the container
    val rawCommand = "sh -c \"${stringCommand}\""
    // The whole string goes to sh as a single argument, so the shell inside the container
    // interprets any quoting. rawCommand is only handed to the result and is not what actually
    // runs.
    val execResult = container.execCommand("sh", "-c", stringCommand,
                                           mergeStderrIntoStdout = mergeStderrIntoStdout)
    return execResult.toCommandExecutionResult(lifetime, startTime, rawCommand)
  }
}
