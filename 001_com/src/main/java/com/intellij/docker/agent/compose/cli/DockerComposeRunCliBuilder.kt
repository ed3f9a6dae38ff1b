/*
 * Gathers the options of one `run` call through chained setters and lays them out as the
 * subcommand's arguments only when subcommandArgs is called, so a setter called twice keeps its
 * last value. A null container name leaves `--name` out and a null port list publishes none. The
 * service must be set before the arguments are asked for.
 */
package com.intellij.docker.agent.compose.cli

import com.intellij.docker.agent.cli.compose.AbstractDockerComposeCmdCliBuilder
import com.intellij.docker.agent.compose.beans.DockerComposePort
import com.intellij.docker.agent.util.DockerComposeLocalPtyOptions
import org.jetbrains.annotations.ApiStatus

/** `docker compose run`: a one-off container of a service. */
@ApiStatus.Internal
class DockerComposeRunCliBuilder : AbstractDockerComposeCmdCliBuilder<DockerComposeRunCliBuilder>("run") {
  private var detached = false
  private var remove = false
  private var noDeps = false
  private var ptyOptions: DockerComposeLocalPtyOptions? = null
  private var containerName: String? = null
  private var publishPorts: List<DockerComposePort> = emptyList()
  private var service: String? = null
  private var cmd: List<String> = emptyList()

  fun withDetached(detached: Boolean): DockerComposeRunCliBuilder = also { this.detached = detached }

  fun withRemove(remove: Boolean): DockerComposeRunCliBuilder = also { this.remove = remove }

  fun withNoDeps(noDeps: Boolean): DockerComposeRunCliBuilder = also { this.noDeps = noDeps }

  fun withPtyOptions(ptyOptions: DockerComposeLocalPtyOptions?): DockerComposeRunCliBuilder = also { this.ptyOptions = ptyOptions }

  fun withContainerName(containerName: String?): DockerComposeRunCliBuilder = also { this.containerName = containerName }

  fun withPublishPorts(publishPorts: List<DockerComposePort>?): DockerComposeRunCliBuilder = also { this.publishPorts = publishPorts.orEmpty() }

  fun withService(service: String?): DockerComposeRunCliBuilder = also { this.service = service }

  fun withCmd(vararg cmd: String): DockerComposeRunCliBuilder = also { this.cmd = cmd.toList() }

  override fun subcommandArgs(): List<String> = buildList {
    if (detached) add("-d")
    if (remove) add("--rm")
    if (noDeps) add("--no-deps")
    addAll(noTty(ptyOptions))
    containerName?.let { addAll(listOf("--name", it)) }
    publishPorts.forEach { addAll(listOf("--publish", it.toString())) }
    // Flags precede the service name and the command follows it; with no service set this throws
    // IllegalStateException.
    add(checkNotNull(service) { "no service to run" })
    addAll(cmd)
  }
}
