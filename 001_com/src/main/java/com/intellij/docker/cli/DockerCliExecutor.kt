package com.intellij.docker.cli

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.cli.AsyncCliProcess
import com.intellij.docker.agent.createEnvVars
import com.intellij.docker.connection.DockerConnectionConfigurator
import com.intellij.docker.connection.cliConnectionHint
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.provider.localEel
import java.io.OutputStream
import kotlinx.coroutines.future.await
import org.jetbrains.annotations.ApiStatus

/** The environment programs run in when no other is given: this machine. */
@get:ApiStatus.Internal
val defaultEel: EelApi get() = localEel

/** The `docker` program. */
@ApiStatus.Internal
class DockerCliExecutor @JvmOverloads constructor(
  exe: String,
  envs: Map<String, String> = emptyMap(),
  processCreator: (suspend (GeneralCommandLine) -> Process)? = null,
) : CliExecutor(exe, envs, processCreator), DockerCli {
  companion object {
    /** The `docker` found on this machine's PATH. */
    fun createLocal(): DockerCliExecutor = DockerCliExecutor("docker")

    /** The `docker` program at [exe] aimed at the engine of [config], its processes started the way its configurator starts them. */
    fun create(config: DockerCloudConfiguration, exe: String, envs: Map<String, String>): DockerCliExecutor {
      val processCreator = DockerConnectionConfigurator.findById(config.customConfiguratorId)?.cliProcessCreator
      return DockerCliExecutor(exe, config.cliConnectionHint().createEnvVars() + envs,
                               processCreator?.let { create -> { commandLine -> create(config, commandLine) } })
    }
  }
}

/** A started process whose streams the caller handles itself; its result is made from its exit code. */
@ApiStatus.Internal
internal class RawCliProcess<T>(
  override val process: Process,
  private val resultProducer: (Int) -> T,
  private val commandLine: GeneralCommandLine,
) : AsyncCliProcess<T> {
  override val processInput: OutputStream get() = process.outputStream

  override suspend fun await(): T = resultProducer(process.onExit().await().exitValue())

  override fun toString(): String = commandLine.commandLineString
}
