package com.intellij.docker.compose.cli

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.compose.cli.DockerComposeExecCliBuilder
import com.intellij.docker.agent.compose.cli.DockerComposeRunCliBuilder
import com.intellij.docker.agent.compose.cli.DockerComposeServicesCliBuilder
import com.intellij.docker.agent.compose.cli.DockerComposeUpCliBuilder
import org.jetbrains.annotations.ApiStatus

/**
 * The compose commands of the Services tree. The connection's configuration picks the program when the command is run
 * (`ComposeApplicationRuntime.executeCli`), so the commands are the same for every connection.
 */
@ApiStatus.Internal
@Suppress("UNUSED_PARAMETER")
object DockerComposeCliUtil {
  @JvmStatic fun buildUpCommand(configuration: DockerCloudConfiguration): DockerComposeUpCliBuilder = DockerComposeUpCliBuilder()
  @JvmStatic fun buildStartCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("start")
  @JvmStatic fun buildStopCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("stop")
  @JvmStatic fun buildRestartCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("restart")
  @JvmStatic fun buildPullCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("pull")
  @JvmStatic fun buildBuildCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("build")
  @JvmStatic fun buildRmCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("rm")
  @JvmStatic fun buildDownCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("down")
  @JvmStatic fun buildExecCommand(configuration: DockerCloudConfiguration): DockerComposeExecCliBuilder = DockerComposeExecCliBuilder().withPtyOptions(null)
  @JvmStatic fun buildRunCommand(configuration: DockerCloudConfiguration): DockerComposeRunCliBuilder = DockerComposeRunCliBuilder()
}
