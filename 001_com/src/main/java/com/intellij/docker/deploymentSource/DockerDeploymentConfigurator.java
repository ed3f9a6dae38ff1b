package com.intellij.docker.deploymentSource;

import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The deployment side of the Docker server type: Docker run configurations deploy its singleton sources.
 */
@ApiStatus.Internal
public final class DockerDeploymentConfigurator extends DeploymentConfigurator<DockerDeploymentConfiguration, DockerCloudConfiguration> {
  private final Project myProject;

  public DockerDeploymentConfigurator(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public @NotNull DockerDeploymentConfiguration createDefaultConfiguration(@NotNull DeploymentSource source) {
    return new DockerDeploymentConfiguration();
  }

  /** The source type's name for a new configuration; null for a source of another type. */
  @Override
  public @Nullable String suggestConfigurationName(@NotNull DeploymentSource source, @NotNull DockerDeploymentConfiguration configuration) {
    return source.getType() instanceof DockerSingletonDeploymentSourceType type ? type.suggestConfigurationName(configuration) : null;
  }
}
