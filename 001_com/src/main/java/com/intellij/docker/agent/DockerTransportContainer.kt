package com.intellij.docker.agent

import com.intellij.clouds.docker.devcontainers.cli.agent.CliFacadeImpl
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.platform.util.coroutines.childScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.jetbrains.annotations.ApiStatus

/**
 * How a standalone program (`devc`) reaches a Docker engine, and the connected agent it gets there.
 */
@ApiStatus.Internal
sealed class DockerTransportContainer {
  /** The engine's address as the agent takes it (`unix://`, `tcp://`, `https://`) and the folder of its TLS certificates. */
  protected abstract fun agentConfig(): DockerAgentConfig

  /**
   * Connects an agent working in a child of [scope] (disconnecting it cancels that child only); the programs beside the
   * engine are the ones on this machine's PATH, and registries are used without credentials.
   */
  suspend fun createDockerAgent(scope: CoroutineScope): DockerAgent {
    val agentScope = scope.childScope("Docker agent")
    val agent = DockerAgent.createInstance(agentScope)
    try {
      agent.connect(agentConfig(), CliFacadeImpl(agentScope), DockerAuthProvider.Creator {
        object : DockerAuthProvider {
          override suspend fun getAuthConfig(host: String) = null
          override suspend fun listAllSupportedHosts(): List<String> = emptyList()
        }
      })
    }
    catch (e: Throwable) {
      agentScope.cancel()
      throw e
    }
    return agent
  }

  /**
   * The engine the environment names as the `docker` program reads it: DOCKER_HOST (TLS when DOCKER_TLS_VERIFY is set, with the
   * certificates of DOCKER_CERT_PATH), else the default socket.
   */
  data object DockerAutoSelect : DockerTransportContainer() {
    private const val DEFAULT_SOCKET = "unix:///var/run/docker.sock"

    override fun agentConfig(): DockerAgentConfig {
      val host = System.getenv("DOCKER_HOST")?.takeIf { it.isNotBlank() } ?: DEFAULT_SOCKET
      val tls = !System.getenv("DOCKER_TLS_VERIFY").isNullOrEmpty() && host.startsWith("tcp://")
      val certificates = System.getenv("DOCKER_CERT_PATH")
                         ?: System.getProperty("user.home")?.let { "$it/.docker" }.takeIf { tls }
      return DockerAgentConfig.Impl(if (tls) "https://" + host.removePrefix("tcp://") else host, certificates.takeIf { tls })
    }
  }
}
