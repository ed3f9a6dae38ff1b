/*
 * Wraps podman subcommands over the inherited Cli. The machine, connection and info queries ask
 * for JSON, rejoin the output lines and decode them with PodmanCliOutput. version reads the server
 * version through a Go template, and ssh starts a command inside a named machine. Only the machine
 * and connection listings are bounded by a 30-second timeout.
 */
package com.intellij.docker.agent.cli

import com.intellij.docker.agent.cli.podman.PodmanCliOutput
import com.intellij.docker.agent.cli.podman.PodmanInfo
import com.intellij.docker.agent.cli.podman.PodmanMachine
import com.intellij.docker.agent.cli.podman.PodmanSystemConnection
import com.intellij.docker.agent.cli.podman.podmanRootless
import com.intellij.docker.agent.util.Version
import kotlinx.coroutines.withTimeout
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface PodmanCli : Cli {

  suspend fun listMachines(): List<PodmanMachine> =
    withTimeout(30000L) {
      run("machine", "list", "--format=json") { result -> PodmanCliOutput.decodePodmanMachines(result.joinToString("\n")) }
    }

  suspend fun listConnections(): List<PodmanSystemConnection> =
    withTimeout(30000L) {
      run("system", "connection", "list", "--format=json") { result -> PodmanCliOutput.decodeSystemConnections(result.joinToString("\n")) }
    }

  /**
   * The process is returned without waiting for it, so the caller handles its output and its end.
   */
  suspend fun ssh(podmanMachineName: String, command: List<String>): Process {
    val args = listOf("machine", "ssh", podmanMachineName) + command
    return execAsync(args).process
  }

  suspend fun version(): Version =
    run("version", "--format", "{{.Server.Version}}") { result ->
      val rawVersion = result.joinToString("\n").trim()
      // Throws IllegalStateException when the trimmed text cannot be parsed as a Version.
      Version.from(rawVersion) ?: error("Cannot get version from $rawVersion")
    }

  suspend fun info(): PodmanInfo =
    run("info", "--format=json") { result ->
      PodmanCliOutput.decodePodmanInfo(result.joinToString("\n"))
    }

  /**
   * Delegates to podmanRootless, passing this CLI as the one to query.
   */
  suspend fun rootless(): Boolean = podmanRootless(cli = this)
}
