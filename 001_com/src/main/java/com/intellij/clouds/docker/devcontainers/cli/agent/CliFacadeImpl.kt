package com.intellij.clouds.docker.devcontainers.cli.agent

import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.DockerCliFacade
import kotlinx.coroutines.CoroutineScope

/**
 * The programs `devc` runs beside the engine: the `docker` found on the PATH (it reads DOCKER_HOST as `devc` does) and
 * any other program by its name; the host environment is this process's.
 */
internal class CliFacadeImpl(private val coroutineScope: CoroutineScope) : DockerCliFacade {
  override fun docker(): DockerCli = object : CliBaseImpl("docker", coroutineScope), DockerCli {}

  override fun general(exe: String): Cli = object : CliBaseImpl(exe, coroutineScope) {}

  override suspend fun fetchHostEnvs(): Map<String, String> = System.getenv()
}
