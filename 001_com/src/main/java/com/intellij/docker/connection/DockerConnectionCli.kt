package com.intellij.docker.connection

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerConnectionInfo
import com.intellij.docker.agent.ExplicitDockerCliConnection
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.cli.DockerCliExecutor
import com.intellij.docker.cli.DockerComposeCli
import com.intellij.openapi.project.Project
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/** The file names a `docker` program goes by. */
@ApiStatus.Internal
val DOCKER_DEFAULT_EXECUTABLE: Array<String> = arrayOf("docker", "docker.exe")

/** The file names of Docker Compose v1, the program of its own. */
@ApiStatus.Internal
val DOCKER_COMPOSE_DEFAULT_EXECUTABLE: Array<String> = arrayOf("docker-compose", "docker-compose.exe")

@ApiStatus.Internal
const val PODMAN_DEFAULT_EXECUTABLE: String = "podman"

/** Compose v1 is its own `docker-compose` program; v2 is the `compose` command of `docker`. */
@ApiStatus.Internal
fun isDockerComposeV1(path: String): Boolean =
  path.isNotBlank() && runCatching { Path.of(path).fileName?.toString() in DOCKER_COMPOSE_DEFAULT_EXECUTABLE }.getOrDefault(false)

/** A project opened inside a container stands on the Docker file system of the remote agent (`ijent://docker/...`). */
@ApiStatus.Internal
fun isInDocker(project: Project): Boolean = project.basePath?.startsWith("ijent://docker/") == true

/** The `docker` program of the configuration: its configurator's, else the configured path (or `docker`) aimed at its engine. */
@ApiStatus.Internal
suspend fun DockerCloudConfiguration.createDockerCli(): DockerCli {
  DockerConnectionConfigurator.findById(customConfiguratorId)?.dockerCliCreator?.let { return it(this) }
  return DockerCliExecutor.create(this, dockerExePath?.takeIf { it.isNotBlank() } ?: "docker", emptyMap())
}

/** The Docker Compose program of the configuration: its configurator's, else the configured path (or `docker compose`). */
@ApiStatus.Internal
suspend fun DockerCloudConfiguration.createDockerComposeCli(): CliExecutor {
  DockerConnectionConfigurator.findById(customConfiguratorId)?.dockerComposeCliCreator?.let { return it(this) }
  return DockerComposeCli.createExecutor(this, dockerComposeExePath?.takeIf { it.isNotBlank() } ?: "docker")
}

internal fun DockerCloudConfiguration.cliConnectionHint() =
  DockerConnectionConfigurator.findById(customConfiguratorId)?.getDockerCliConnectionHint(this)
  ?: ExplicitDockerCliConnection(DockerConnectionInfo(apiUrl, certificatesPath))
