package com.intellij.docker.agent.client

import com.github.dockerjava.transport.DockerHttpClient
import java.net.Socket
import org.jetbrains.annotations.ApiStatus

/**
 * An engine HTTP client whose every connection is a socket the provider opens (e.g. the stdio of `podman system dial-stdio`).
 */
@ApiStatus.Internal
class DockerApacheSocketBasedClient(private val socketProvider: () -> Socket) : DockerHttpClient {
  override fun execute(request: DockerHttpClient.Request): DockerHttpClient.Response =
    throw UnsupportedOperationException("Connections through a socket provider are not supported yet")

  override fun close() {}
}
