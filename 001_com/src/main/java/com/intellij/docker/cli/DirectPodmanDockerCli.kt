/*
 * Exposes the Podman executable through the DockerCli interface and reports rootless mode via
 * podmanRootless.
 */
package com.intellij.docker.cli

import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.podman.podmanRootless

internal class DirectPodmanDockerCli(
  podmanCliExecutor: PodmanCliExecutor,
) : CliExecutor(podmanCliExecutor.exePath), DockerCli {
  override suspend fun rootless(): Boolean = podmanRootless()
}
