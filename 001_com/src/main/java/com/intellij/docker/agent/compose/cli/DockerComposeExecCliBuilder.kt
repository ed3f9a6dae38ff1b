/*
 * Collects the options of one `exec` call through chained setters, each returning the builder, and
 * lays them out as the subcommand's arguments only when subcommandArgs is called. A setter called
 * twice keeps its last value, and a null environment means no variables. The service must be set
 * by then.
 */
package com.intellij.docker.agent.compose.cli

import com.intellij.docker.agent.cli.compose.AbstractDockerComposeCmdCliBuilder
import com.intellij.docker.agent.util.DockerComposeLocalPtyOptions
import org.jetbrains.annotations.ApiStatus

/** `docker compose exec`: a command in a service's running container. */
@ApiStatus.Internal
class DockerComposeExecCliBuilder : AbstractDockerComposeCmdCliBuilder<DockerComposeExecCliBuilder>("exec") {
  private var runtimeEnvironment: Map<String, String> = emptyMap()
  private var detached = false
  private var ptyOptions: DockerComposeLocalPtyOptions? = null
  private var workingDir: String? = null
  private var service: String? = null
  private var cmd: List<String> = emptyList()

  /** Variables of the command in the container (`-e`), unlike [withEnvironment], which is the compose program's. */
  fun withRuntimeEnvironment(environment: Map<String, String>?): DockerComposeExecCliBuilder =
    also { runtimeEnvironment = environment.orEmpty() }

  fun withDetached(detached: Boolean): DockerComposeExecCliBuilder = also { this.detached = detached }

  fun withPtyOptions(ptyOptions: DockerComposeLocalPtyOptions?): DockerComposeExecCliBuilder = also { this.ptyOptions = ptyOptions }

  fun withWorkingDir(workingDir: String?): DockerComposeExecCliBuilder = also { this.workingDir = workingDir }

  fun withService(service: String?): DockerComposeExecCliBuilder = also { this.service = service }

  fun withCmd(vararg cmd: String): DockerComposeExecCliBuilder = also { this.cmd = cmd.toList() }

  override fun subcommandArgs(): List<String> = buildList {
    if (detached) add("-d")
    addAll(noTty(ptyOptions))
    // Each variable becomes its own `-e NAME=value` pair, in the map's order, e.g. DEBUG to 1
    // gives `-e DEBUG=1`.
    runtimeEnvironment.forEach { (k, v) -> addAll(listOf("-e", "$k=$v")) }
    workingDir?.let { addAll(listOf("-w", it)) }
    // Options must come before the service name and the command after it, so this order is fixed;
    // with no service set this throws IllegalStateException here, not in a setter.
    add(checkNotNull(service) { "no service to exec in" })
    addAll(cmd)
  }
}
