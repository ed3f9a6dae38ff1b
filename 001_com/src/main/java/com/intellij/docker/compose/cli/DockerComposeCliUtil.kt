package com.intellij.docker.compose.cli

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.cli.compose.AbstractDockerComposeCmdCliBuilder
import com.intellij.docker.agent.compose.cli.DockerComposeExecCliBuilder
import com.intellij.docker.agent.compose.cli.DockerComposeRunCliBuilder
import com.intellij.docker.agent.compose.cli.DockerComposeUpCliBuilder
import com.intellij.docker.agent.createEnvVars
import com.intellij.docker.agent.util.DockerComposeLocalPtyOptions
import com.intellij.docker.agent.util.defaultDockerComposePtyOptions
import com.intellij.docker.connection.cliConnectionHint
import com.intellij.docker.connection.createDockerComposeCli
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.KillableColoredProcessHandler
import com.intellij.execution.target.PtyOptions
import com.intellij.openapi.progress.ProgressIndicator
import kotlinx.coroutines.runBlocking
import org.jetbrains.annotations.ApiStatus

/**
 * The compose commands of a Docker configuration, and the command line of a built one: the configuration's Compose
 * program aimed at its engine.
 */
@ApiStatus.Internal
@Suppress("UNUSED_PARAMETER")
object DockerComposeCliUtil {
  @JvmStatic fun buildUpCommand(configuration: DockerCloudConfiguration): DockerComposeUpCliBuilder = DockerComposeUpCliBuilder()
  @JvmStatic fun buildExecCommand(configuration: DockerCloudConfiguration): DockerComposeExecCliBuilder = DockerComposeExecCliBuilder().withPtyOptions(null)
  @JvmStatic fun buildRunCommand(configuration: DockerCloudConfiguration): DockerComposeRunCliBuilder = DockerComposeRunCliBuilder()

  /** The Compose program of [configuration] with the [builder]'s arguments, the engine's variables and the builder's. */
  @JvmStatic
  fun buildCommandLineBlocking(builder: AbstractDockerComposeCmdCliBuilder<*>, configuration: DockerCloudConfiguration): GeneralCommandLine {
    val executor = runBlocking { configuration.createDockerComposeCli() }
    return GeneralCommandLine(listOf(executor.exePath) + builder.buildArgs())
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
