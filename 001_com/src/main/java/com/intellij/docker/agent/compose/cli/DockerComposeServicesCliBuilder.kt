package com.intellij.docker.agent.compose.cli

import com.intellij.docker.agent.cli.compose.AbstractDockerComposeCmdCliBuilder
import org.jetbrains.annotations.ApiStatus

/** `docker compose start|stop|restart|pull|build|rm|down` of some services, or of all when none is named. */
@ApiStatus.Internal
class DockerComposeServicesCliBuilder(subcommand: String) : AbstractDockerComposeCmdCliBuilder<DockerComposeServicesCliBuilder>(subcommand) {
  private val services = LinkedHashSet<String>()
  private var pull = false
  private var stop = false
  private var force = false

  fun withServices(vararg services: String): DockerComposeServicesCliBuilder = also { this.services += services }

  /** `build --pull`: pulls newer base images. */
  fun withPull(pull: Boolean): DockerComposeServicesCliBuilder = also { this.pull = pull }

  /** `rm --stop`: stops the containers first. */
  fun withStop(stop: Boolean): DockerComposeServicesCliBuilder = also { this.stop = stop }

  /** `rm --force`: asks no confirmation. */
  fun withForce(force: Boolean): DockerComposeServicesCliBuilder = also { this.force = force }

  override fun subcommandArgs(): List<String> = buildList {
    if (pull) add("--pull")
    if (stop) add("--stop")
    if (force) add("--force")
    addAll(services)
  }
}
