/*
 * Runs shell commands inside a devcontainer's agent container, picking the executing user and
 * environment from the devcontainer's dynamic model. That model is computed lazily and shared by
 * upload ownership and command execution. Each command is stringified, wrapped in sh -c, run
 * through execCommand, and converted into a result that carries its start time and raw text.
 */
package com.intellij.clouds.docker.gateway.executor

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.DevcontainerJsonFileDynamicProperties
import com.intellij.docker.agent.devcontainers.DevcontainerPaths
import com.intellij.docker.agent.devcontainers.backendEnvs
import com.intellij.docker.agent.devcontainers.currentDynamicModel
import com.intellij.docker.agent.devcontainers.remoteUser
import com.intellij.docker.agent.remote.execCommand
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.util.SuspendingLazy
import com.jetbrains.gateway.ssh.HostTunnelConnector
import com.jetbrains.gateway.ssh.deploy.CommandExecutionResultWithRawStreams
import com.jetbrains.gateway.ssh.deploy.ShellArgument
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.Calendar

class DevcontainerCommandExecutor(val devcontainer: Devcontainer, val connection: RemoteServer<DockerCloudConfiguration>) : DockerCommandExecutor(
  connection, devcontainer.agentContainer
) {
  /**
   * May resolve to null, in which case commands run as root without XDG or user variables.
   */
  private val dynamicModel: SuspendingLazy<DevcontainerJsonFileDynamicProperties?> = DockerMainCoroutineScopeHolder.getInstance().suspendingLazy { devcontainer.currentDynamicModel() }

  /**
   * Resolves through the same cached dynamic model, so it is null when there is no model or the
   * model names no remote user.
   */
  private val remoteUser: SuspendingLazy<String?> = DockerMainCoroutineScopeHolder.getInstance().suspendingLazy {
    val dynamicModel = dynamicModel.getValue()
    dynamicModel?.remoteUser
  }

  override suspend fun getUploadFilesOwner(): String? {
    return remoteUser.getValue()
  }

  override val tunnelConnector: HostTunnelConnector = TunnelConnector(this)

  override suspend fun executeCommand(
    lifetime: Lifetime, command: Array<ShellArgument>, mergeStderrIntoStdout: Boolean, useTty: Boolean, stringifier: (Array<ShellArgument>) -> String,
  ): CommandExecutionResultWithRawStreams? {
    val dynamicModel = dynamicModel.getValue()

    // Captured before the exec and handed to the result conversion together with the raw command
    // text.
    val startTime = Calendar.getInstance().time
    val stringCommand = stringifier(command)
    // The stringified command is passed to a shell as a single argument, so `ls -la` becomes ["sh",
    // "-c", "ls -la"] and shell syntax inside it still works.
    val rawCommand = "sh -c \"$stringCommand\""

    // This array is what actually runs; rawCommand only feeds the chmod check and the reported
    // command text.
    val commandArray = arrayOf("sh", "-c", stringCommand)

    val remoteUserName = devcontainer.remoteUser { dynamicModel }

    val container = this.container
    // Run as root when there is no dynamic model or the command changes permissions
    val asUser = if (dynamicModel == null || rawCommand.contains("chmod")) "0" else remoteUserName
    // Backend variables are added first, so the XDG values and USER/HOME entries written later
    // replace any matching keys.
    val envs = mutableMapOf<String, String?>()
    envs.putAll(devcontainer.backendEnvs { dynamicModel } ?: mapOf())
    if (dynamicModel != null) {
      envs.putAll(DevcontainerPaths.XDG_ENVS)

      // For root the container's own USER and HOME are kept; a user such as vscode gets
      // HOME=/home/vscode.
      if (remoteUserName != null && remoteUserName != "root") {
        envs["USER"] = remoteUserName
        envs["HOME"] = "/home/$remoteUserName"
      }
    }
    // A null value becomes the literal text null, for example KEY=null.
    val envList = envs.map { (k, v) -> "$k=$v" }

    // The spread passes sh, -c and the command as three separate arguments.
    val executionResultWithRawStreams = container.execCommand(
      *commandArray,
      user = asUser,
      mergeStderrIntoStdout = mergeStderrIntoStdout,
      env = envList
    )
    return executionResultWithRawStreams.toCommandExecutionResult(lifetime, startTime, rawCommand)
  }

}
