package com.intellij.docker.compose.cli

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.cli.compose.AbstractDockerComposeCmdCliBuilder
import com.intellij.docker.agent.compose.cli.DockerComposeExecCliBuilder
import com.intellij.docker.agent.compose.cli.DockerComposeRunCliBuilder
import com.intellij.docker.agent.compose.cli.DockerComposeServicesCliBuilder
import com.intellij.docker.agent.compose.cli.DockerComposeUpCliBuilder
import com.intellij.docker.agent.createEnvVars
import com.intellij.docker.agent.util.DockerComposeLocalPtyOptions
import com.intellij.docker.agent.util.defaultDockerComposePtyOptions
import com.intellij.docker.connection.cliConnectionHint
import com.intellij.docker.connection.createDockerComposeCli
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.PtyCommandLine
import com.intellij.execution.process.KillableColoredProcessHandler
import com.intellij.execution.target.PtyOptions
import com.intellij.openapi.progress.ProgressIndicator
import kotlinx.coroutines.runBlocking
import org.jetbrains.annotations.ApiStatus

/**
 * `docker compose` commands of a Docker configuration: the builders, and the command line of a built one, which runs the
 * configuration's Compose program aimed at its engine. The connection's configuration picks the program when the command is
 * run, so the commands are the same for every connection.
 */
@ApiStatus.Internal
@Suppress("UNUSED_PARAMETER")
object DockerComposeCliUtil {
  @JvmStatic
  fun buildExecCommand(configuration: DockerCloudConfiguration): DockerComposeExecCliBuilder = DockerComposeExecCliBuilder()

  @JvmStatic
  fun buildRunCommand(configuration: DockerCloudConfiguration): DockerComposeRunCliBuilder = DockerComposeRunCliBuilder()

  @JvmStatic
  fun buildUpCommand(configuration: DockerCloudConfiguration): DockerComposeUpCliBuilder = DockerComposeUpCliBuilder()

  @JvmStatic fun buildStartCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("start")
  @JvmStatic fun buildStopCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("stop")
  @JvmStatic fun buildRestartCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("restart")
  @JvmStatic fun buildPullCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("pull")
  @JvmStatic fun buildBuildCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("build")
  @JvmStatic fun buildRmCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("rm")
  @JvmStatic fun buildDownCommand(configuration: DockerCloudConfiguration): DockerComposeServicesCliBuilder = DockerComposeServicesCliBuilder("down")

  /** The Compose program of [configuration] with the [builder]'s arguments, the engine's variables and the builder's. */
  @JvmStatic
  fun buildCommandLineBlocking(builder: AbstractDockerComposeCmdCliBuilder<*>, configuration: DockerCloudConfiguration): GeneralCommandLine =
    runBlocking { buildCommandLine(builder, configuration, false) }

  /** As [buildCommandLineBlocking]; with [withPty], the command runs in a terminal. */
  suspend fun buildCommandLine(builder: AbstractDockerComposeCmdCliBuilder<*>, configuration: DockerCloudConfiguration, withPty: Boolean): GeneralCommandLine {
    val executor = configuration.createDockerComposeCli()
    return (if (withPty) PtyCommandLine() else GeneralCommandLine()).apply { withExePath(executor.exePath); addParameters(builder.buildArgs()) }
      .withEnvironment(configuration.cliConnectionHint().createEnvVars() + builder.environment)
      .also(executor::customizeCommandLine)
  }

  /** Starts the command; the caller starts reading its output. */
  @JvmStatic
  fun run(builder: AbstractDockerComposeCmdCliBuilder<*>, runtime: RemoteDockerRuntime, indicator: ProgressIndicator?): KillableColoredProcessHandler =
    KillableColoredProcessHandler(buildCommandLineBlocking(builder, runtime.account))

  @JvmStatic
  fun defaultPtyOptions(): PtyOptions = object : PtyOptions {
    override val initialColumns: Int = -1
    override val initialRows: Int = -1
  }

  /** No terminal when [noPty] is true, else the default one. */
  @JvmStatic
  fun defaultPtyOptionsByNoPty(noPty: Boolean?): PtyOptions? = if (noPty == true) null else defaultPtyOptions()

  @JvmStatic
  fun toDockerComposePtyOptions(ptyOptions: PtyOptions?): DockerComposeLocalPtyOptions? =
    ptyOptions?.let { defaultDockerComposePtyOptions(it.initialColumns, it.initialRows) }
}
