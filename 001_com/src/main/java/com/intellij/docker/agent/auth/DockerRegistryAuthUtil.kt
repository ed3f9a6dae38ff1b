package com.intellij.docker.agent.auth

import org.jetbrains.annotations.ApiStatus

/**
 * Registry addresses as the Docker configuration file keys its credentials.
 */
@ApiStatus.Internal
object DockerRegistryAuthUtil {
  /** The key `docker login` uses for Docker Hub. */
  const val DOCKER_HUB_CREDENTIAL_SERVER_ADDRESS: String = "https://index.docker.io/v1/"

  private val DOCKER_HUB_HOSTS = setOf("docker.io", "index.docker.io", "registry-1.docker.io", "registry.hub.docker.com")

  /** The host (with its port) of an address given with or without a protocol and a path. */
  fun convertToHostname(address: String): String = address.substringAfter("://").substringBefore("/")

  /** Docker Hub under any of its names becomes its one key; any other registry becomes its host name. */
  fun canonicalizeDockerCredentialServerAddress(address: String): String {
    val hostname = convertToHostname(address)
    return if (hostname.lowercase() in DOCKER_HUB_HOSTS) DOCKER_HUB_CREDENTIAL_SERVER_ADDRESS else hostname
  }
}
