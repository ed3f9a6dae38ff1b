package com.intellij.docker.deploymentSource;

import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * The deployment side of the Docker server type: Docker run configurations deploy its singleton sources.
 */
@ApiStatus.Internal
public final class DockerDeploymentConfigurator extends DeploymentConfigurator<DockerDeploymentConfiguration, DockerCloudConfiguration> {
  private final Project myProject;

  public DockerDeploymentConfigurator(@NotNull Project project) {
    myProject = project;
  }
}
