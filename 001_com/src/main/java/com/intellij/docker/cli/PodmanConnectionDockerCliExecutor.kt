/*
 * Docker CLI that runs the Podman executable with an environment selecting one named system
 * connection, and reports rootless mode through podmanRootless.
 */
package com.intellij.docker.cli

import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.podman.podmanRootless

internal class PodmanConnectionDockerCliExecutor(
  private val podmanCliExecutor: PodmanCliExecutor,
  systemConnectionName: String,
) : CliExecutor(
  podmanCliExecutor.exePath,
  podmanConnectionEnvs(systemConnectionName = systemConnectionName),
), DockerCli {
  override val exePath: String
    get() = podmanCliExecutor.exePath

  override suspend fun rootless(): Boolean {
    return podmanRootless()
  }
}
