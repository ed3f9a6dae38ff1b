/*
 * Gathers the options of an `up` call through chained setters and turns them into arguments when
 * subcommandArgs is called; when no service is named the list ends with the flags alone.
 */
package com.intellij.docker.agent.compose.cli

import com.intellij.docker.agent.cli.compose.AbstractDockerComposeCmdCliBuilder
import org.jetbrains.annotations.ApiStatus

/** `docker compose up` of some services, or of all when none is named. */
@ApiStatus.Internal
class DockerComposeUpCliBuilder : AbstractDockerComposeCmdCliBuilder<DockerComposeUpCliBuilder>("up") {
  private var detached = false
  private var noStart = false
  /**
   * A service named twice is listed once, in the order it was first named.
   */
  private val services = LinkedHashSet<String>()
  /**
   * Scaling one service again replaces its number, e.g. web at 2 then at 3 gives only `--scale
   * web=3`.
   */
  private val scales = LinkedHashMap<String, Int>()

  fun withDetached(detached: Boolean): DockerComposeUpCliBuilder = also { this.detached = detached }

  /** The services' containers are created, not started. */
  fun withNoStart(noStart: Boolean): DockerComposeUpCliBuilder = also { this.noStart = noStart }

  fun withServices(vararg services: String): DockerComposeUpCliBuilder = also { this.services += services }

  fun withServiceScaled(service: String, number: Int): DockerComposeUpCliBuilder = also { scales[service] = number }

  override fun subcommandArgs(): List<String> = buildList {
    if (detached) add("-d")
    if (noStart) add("--no-start")
    scales.forEach { (service, number) -> addAll(listOf("--scale", "$service=$number")) }
    addAll(services)
  }
}
