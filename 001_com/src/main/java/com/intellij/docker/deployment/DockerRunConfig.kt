package com.intellij.docker.deployment

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration
import org.jetbrains.annotations.ApiStatus

/**
 * Docker run configurations.
 */
@ApiStatus.Internal
object DockerRunConfig {
  /**
   * A run configuration known to deploy to a Docker server.
   */
  class Wrapper(val config: DeployToServerRunConfiguration<DockerCloudConfiguration, DockerDeploymentConfiguration>)
}
