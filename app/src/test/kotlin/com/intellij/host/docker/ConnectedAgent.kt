/*
 * Creates a DockerAgent on its own supervisor scope and connects it to this engine's URL. The CLI
 * facade runs docker with DOCKER_HOST set to that same URL, runs other tools as given, and reports
 * the host process's environment, while the auth provider returns no config and no hosts.
 */
package com.intellij.host.docker

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.cli.DockerCliExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking

/** An agent connected to this engine, its `docker` program aimed at the engine too, with no registry logins. */
fun StandInDockerEngine.connectedAgent(): DockerAgent = DockerAgent.createInstance(CoroutineScope(SupervisorJob())).also { agent ->
  runBlocking {
    // runBlocking makes the extension return only after connect has finished, so callers always
    // get an agent that has already connected.
    agent.connect(DockerAgentConfig.Impl(url, null), object : DockerCliFacade {
      override fun docker(): DockerCli = DockerCliExecutor("docker", mapOf("DOCKER_HOST" to url))
      override fun general(exe: String): Cli = CliExecutor(exe)
      override suspend fun fetchHostEnvs(): Map<String, String> = System.getenv()
    }, DockerAuthProvider.Creator {
      object : DockerAuthProvider {
        override suspend fun getAuthConfig(host: String) = null
        override suspend fun listAllSupportedHosts() = emptyList<String>()
      }
    })
  }
}
