package com.intellij.docker.agent

import org.jetbrains.annotations.ApiStatus

/** The Docker CLI's own configuration chooses the host. */
@ApiStatus.Internal
data object DefaultDockerCliConnection : DockerCliConnectionHint

/** The CLI is pointed at the host the agent talks to. */
@ApiStatus.Internal
data class ExplicitDockerCliConnection(val info: DockerConnectionInfo) : DockerCliConnectionHint

/** Another container CLI (e.g. Podman) that chooses its host by these environment variables. */
@ApiStatus.Internal
data class AlternativeContainerCliConnection(val envs: Map<String, String>) : DockerCliConnectionHint

/**
 * DOCKER_HOST, and with a certificates folder DOCKER_CERT_PATH and DOCKER_TLS_VERIFY.
 */
@ApiStatus.Internal
fun DockerConnectionInfo.createEnvVars(): Map<String, String> = buildMap {
  put("DOCKER_HOST", with(DockerAgentConfig) { DockerAgentConfig.Impl(apiUrl, certificatesPath).getDockerHost() })
  if (certificatesPath != null) {
    put("DOCKER_CERT_PATH", certificatesPath)
    put("DOCKER_TLS_VERIFY", "1")
  }
}
