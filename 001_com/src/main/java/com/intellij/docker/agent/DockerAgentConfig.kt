package com.intellij.docker.agent

import com.github.dockerjava.transport.DockerHttpClient
import com.intellij.docker.agent.client.DockerApacheSocketBasedClient
import java.net.Socket
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface DockerAgentConfig {
  val apiUrl: String
  val certificatesPath: String?
  val customHttpClient: () -> DockerHttpClient?

  data class Impl @JvmOverloads constructor(override val apiUrl: String,
                                            override val certificatesPath: String?,
                                            override val customHttpClient: () -> DockerHttpClient? = { null }) : DockerAgentConfig

  class WithConnectionViaSocket(socketProvider: () -> Socket) : DockerAgentConfig by DockerAgentConfig.Impl(
    apiUrl = "http://127.0.0.1",
    certificatesPath = null,  // No certificates; this client won't support TLS.
    customHttpClient = { DockerApacheSocketBasedClient(socketProvider) }
  )

  companion object {
    fun DockerAgentConfig.isTlsVerifyEnabled(): Boolean = apiUrl.startsWith(HTTPS_PROTOCOL_PREFIX)

    @JvmStatic
    fun DockerAgentConfig.getDockerHost(): String =
      apiUrl.replacePrefix(HTTP_PROTOCOL_PREFIX, TCP_PROTOCOL_PREFIX).replacePrefix(HTTPS_PROTOCOL_PREFIX, TCP_PROTOCOL_PREFIX)

    private const val HTTPS_PROTOCOL_PREFIX = "https://"
    private const val HTTP_PROTOCOL_PREFIX = "http://"
    private const val TCP_PROTOCOL_PREFIX = "tcp://"

    // Only a leading match is replaced; any other string is returned as is.
    private fun String.replacePrefix(oldPrefix: String, newPrefix: String): String = if (startsWith(oldPrefix)) newPrefix + substring(oldPrefix.length) else this
  }
}
