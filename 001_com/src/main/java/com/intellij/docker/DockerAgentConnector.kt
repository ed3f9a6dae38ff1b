package com.intellij.docker

import com.github.dockerjava.core.DefaultDockerClientConfig
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.auth.DockerRegistryAwareAuthProvider
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.connection.DockerConnectionConfigurator
import com.intellij.docker.connection.createDockerCli
import com.github.dockerjava.api.model.AuthConfig
import org.jetbrains.annotations.ApiStatus

/**
 * Connects an agent to the engine of a configuration: its configurator gives the engine's address, the `docker` program
 * and the way programs are started; registry credentials are those of the Docker configuration file
 * (`~/.docker/config.json`, or `$DOCKER_CONFIG`) merged with the registries configured in the IDE.
 */
@ApiStatus.Internal
class DockerAgentConnector(private val configuration: DockerCloudConfiguration, private val agent: DockerAgent) {
  suspend fun connect() {
    val configurator = DockerConnectionConfigurator.findById(configuration.customConfiguratorId)
    val agentConfig = if (configurator != null) {
      configurator.configureConnection(configuration) ?: error("${configurator.id} gives no connection for ${configuration.apiUrl}")
    }
    else {
      DockerAgentConfig.Impl(configuration.apiUrl, configuration.certificatesPath)
    }
    val cliFacade = ConfigurationCliFacade(configuration.createDockerCli(), configurator, configuration)
    agent.connect(agentConfig, cliFacade, DockerAuthProvider.Creator { DockerRegistryAwareAuthProvider(DockerConfigFileAuthProvider()) })
  }
}

private class ConfigurationCliFacade(
  private val docker: DockerCli,
  private val configurator: DockerConnectionConfigurator?,
  private val configuration: DockerCloudConfiguration,
) : DockerCliFacade {
  override fun docker(): DockerCli = docker

  override fun general(exe: String): Cli =
    CliExecutor(exe, processCreator = configurator?.cliProcessCreator?.let { create -> { commandLine -> create(configuration, commandLine) } })

  override suspend fun fetchHostEnvs(): Map<String, String> = System.getenv()
}

/** The credentials of the Docker configuration file, as docker-java reads them. */
private class DockerConfigFileAuthProvider : DockerAuthProvider {
  private val auths: Map<String, AuthConfig> by lazy {
    DefaultDockerClientConfig.createDefaultConfigBuilder().build().authConfigurations?.configs.orEmpty()
  }

  override suspend fun getAuthConfig(host: String): AuthConfig? = auths[host]

  override suspend fun listAllSupportedHosts(): List<String> = auths.keys.toList()
}
