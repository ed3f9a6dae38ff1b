/*
 * Defines the deployment source type for Compose files. It is registered as an extension and
 * reached through getInstance. It names deployments and new run configurations, and it validates a
 * configuration before it runs. Validation applies the base type's checks first, then requires a
 * compose file path. A deployment is named after its compose project when one is set, else after
 * the last two segments of the file path.
 */
package com.intellij.docker.deploymentSource;

import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.docker.DockerIcons;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.docker.runtimes.DockerRuntimeBase;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Deploys the services of a Docker Compose file with `docker compose up`.
 */
@ApiStatus.Internal
public final class DockerComposeDeploymentSourceType extends DockerSingletonDeploymentSourceType {
  /**
   * Identifier handed to the base type, also readable by other classes of this package.
   */
  static final String ID = "docker-compose";

  public static DockerComposeDeploymentSourceType getInstance() {
    // Returns the registered extension of this class, looked up through the base type, instead of
    // creating an object.
    return findExtension(DockerComposeDeploymentSourceType.class);
  }

  public DockerComposeDeploymentSourceType() {
    super(ID, DockerBundle.message("DockerComposeDeploymentSourceType.name"), DockerIcons.DockerCompose);
  }

  @Override
  public @NotNull String getPresentableDeploymentName(@NotNull DockerDeploymentConfiguration configuration,
                                                      @Nullable DockerRuntimeBase runtime) {
    // A compose deployment is named after its project, else after its file.
    final String projectName = configuration.getComposeProjectName();
    // A blank name such as "  " counts as missing and falls through to the file-based name.
    if (!StringUtil.isEmptyOrSpaces(projectName)) {
      return projectName;
    }
    // A null file path is turned into an empty string before its last two segments are taken.
    return DockerBundle.message("DockerComposeDeploymentSourceType.deploymentName",
                                lastTwoSegments(StringUtil.notNullize(configuration.getSourceFilePath())));
  }

  @Override
  public String suggestConfigurationName(@NotNull DockerDeploymentConfiguration configuration) {
    // The same suggestion is returned whatever the configuration holds.
    return DockerBundle.message("DockerComposeDeploymentSourceType.suggestRunConfigurationName");
  }

  @Override
  public void checkDeploymentConfiguration(@NotNull Project project,
                                           @NotNull DockerDeploymentConfiguration configuration) throws RuntimeConfigurationException {
    // The base checks run first, so their errors take precedence over the missing-file error.
    super.checkDeploymentConfiguration(project, configuration);
    // Null, empty and whitespace-only paths are all rejected.
    if (StringUtil.isEmptyOrSpaces(configuration.getSourceFilePath())) {
      throw new RuntimeConfigurationError(DockerBundle.message("DockerComposeDeploymentSourceType.error.compose.file.required"));
    }
  }
}
