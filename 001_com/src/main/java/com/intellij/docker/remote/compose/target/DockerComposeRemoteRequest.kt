/*
 * Runs each command of a Compose target in a one-off container of the configured service. The
 * target reports Unix as its platform. For each process, the environment collects the targeted
 * command into plain strings and builds a compose run command line from the account and the target
 * configuration. It then starts that command line through the account's Compose CLI.
 */
package com.intellij.docker.remote.compose.target

import com.intellij.docker.compose.cli.DockerComposeCliUtil
import com.intellij.docker.connection.createDockerComposeCli
import com.intellij.docker.remote.compose.target.configuration.wizard.withEnvironmentVariablesData
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.Platform
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetPlatform
import com.intellij.execution.target.TargetProgressIndicator
import com.intellij.execution.target.TargetedCommandLine
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking

/** The environment of a Docker Compose run target: each command runs in a one-off container of the target's service. */
class DockerComposeRemoteRequest(val runtime: RemoteDockerRuntime, val config: DockerComposeTargetEnvironmentConfiguration) : TargetEnvironmentRequest {
  /**
   * The platform is Unix whatever the host is, because commands run inside Linux containers of the
   * service.
   */
  override val targetPlatform: TargetPlatform = TargetPlatform(Platform.UNIX)

  override fun prepareEnvironment(progressIndicator: TargetProgressIndicator): TargetEnvironment = object : TargetEnvironment(this) {
    // runBlocking holds the calling thread until the suspending command-line build and process
    // start finish, since createProcess must return a Process directly.
    override fun createProcess(commandLine: TargetedCommandLine): Process = runBlocking {
      runtime.account.createDockerComposeCli().createProcess(buildRunCommandLine(runtime, config, commandLine.collectCommandsSynchronously()))
    }
  }
}

/** `docker compose run --rm -T` of the target's service with [command], in the service's environment, its container removed after. */
internal suspend fun buildRunCommandLine(runtime: RemoteDockerRuntime, config: DockerComposeTargetEnvironmentConfiguration, command: List<String>): GeneralCommandLine {
  // Configuration files are passed in their configured order, and withRemove(true) deletes the
  // one-off container after the command exits.
  val builder = DockerComposeCliUtil.buildRunCommand(runtime.account)
    .withEnvironmentVariablesData(config.envsData)
    .withFiles(config.configurationFiles.map(Paths::get))
    .withProjectName(config.projectName)
    .withRemove(true)
    .withService(config.serviceName)
    .withCmd(*command.toTypedArray())
  return DockerComposeCliUtil.buildCommandLine(builder, runtime.account, false)
}
