package com.intellij.docker.cli

import com.intellij.docker.agent.cli.AsyncCliProcess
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
class DockerCliExecutor @JvmOverloads constructor(exe: String, envs: Map<String, String> = emptyMap()) : CliExecutor(exe, envs), DockerCli {
  companion object {
    /** The `docker` found on this machine's PATH. */
    fun createLocal(): DockerCliExecutor = DockerCliExecutor("docker")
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
