/*
 * Starts Podman helper processes that carry the Docker API over their standard streams, and picks
 * the Docker CLI wrapper for a Podman connection. Both dial functions build an argument list,
 * start it through createProcess and attach trace-level stream logging. createPodmanDockerCli
 * chooses a wrapper by connection kind, and podmanConnectionEnvs supplies the environment that
 * selects a named system connection.
 */
@file:ApiStatus.Internal

package com.intellij.docker.cli

import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.PodmanCli
import com.intellij.docker.podman.PodmanInstanceConnection
import com.intellij.docker.utils.withLoggingStreamsOnTraceLevel
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.SystemInfo
import org.jetbrains.annotations.ApiStatus

private const val PODMAN_ENV_CONTAINER_CONNECTION = "CONTAINER_CONNECTION"

/**
 * The `podman` program at [exePath].
 */
class PodmanCliExecutor(exe: String) : CliExecutor(exe), PodmanCli

suspend fun PodmanCliExecutor.sshDialStdio(podmanMachineName: String,
                                           podmanMachineUsername: String): Process {
  // The first list runs `podman machine ssh` as the given user into the named machine, and the
  // second list is the command run inside it, giving for example `podman machine ssh --username
  // core m1 podman system dial-stdio`.
  val command = listOf(exePath, "machine", "ssh", "--username", podmanMachineUsername, podmanMachineName) +
                listOf("podman", "system", "dial-stdio")

  val process = createProcess(
    GeneralCommandLine(command))
    .withLoggingStreamsOnTraceLevel(command, logger, stdoutPrefix = "podman-ssh-dial-stdio")
  return process
}

suspend fun PodmanCliExecutor.dialStdio(): Process {
  // Outside Linux this only logs a warning and still starts the process.
  if (!SystemInfo.isLinux) {
    Logger.getInstance(PodmanCliExecutor::class.java).warn("Use PodmanCliExecutor.sshDialStdio() for Podman installation on Windows and macOS.")
  }
  val command = listOf(exePath, "system", "dial-stdio")
  val process = createProcess(GeneralCommandLine(command))
    .withLoggingStreamsOnTraceLevel(command, logger, stdoutPrefix = "podman-dial-stdio")
  return process
}

fun createPodmanDockerCli(
  podmanCliExecutor: PodmanCliExecutor,
  connection: PodmanInstanceConnection,
): DockerCli {
  return when (connection) {
    PodmanInstanceConnection.Direct -> DirectPodmanDockerCli(podmanCliExecutor)
    is PodmanInstanceConnection.SystemConnection -> PodmanConnectionDockerCliExecutor(podmanCliExecutor, connection.connectionName)
  }
}

fun podmanConnectionEnvs(systemConnectionName: String): Map<String, String> = mapOf(PODMAN_ENV_CONTAINER_CONNECTION to systemConnectionName)
