/*
 * Defines the deployment source type for Dockerfiles, registered as an extension and reached
 * through getInstance. Validation runs the base checks, requires a Dockerfile path, then checks
 * the image tag and container name formats. The first failing check throws. A deployment's name
 * starts from the container name piece, and the Dockerfile path's last two segments are added only
 * when no runtime is given.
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
 * Deploys an image built from a Dockerfile, and a container of it.
 */
@ApiStatus.Internal
public final class DockerFileDeploymentSourceType extends DockerSingletonDeploymentSourceType {
  static final String ID = "docker-file";

  public static DockerFileDeploymentSourceType getInstance() {
    // Returns the registered extension of this class, looked up through the base type, instead of
    // creating an object.
    return findExtension(DockerFileDeploymentSourceType.class);
  }

  public DockerFileDeploymentSourceType() {
    super(ID, DockerBundle.message("DockerFileDeploymentSourceType.name"), DockerIcons.DockerFile_1);
  }

  @Override
  public @NotNull String getPresentableDeploymentName(@NotNull DockerDeploymentConfiguration configuration,
                                                      @Nullable DockerRuntimeBase runtime) {
    // Computed once for both cases: it is the whole name with a runtime, and the first argument of
    // the message without one.
    final String namePiece = getPresentableContainerNamePiece(configuration, runtime);
    if (runtime != null) {
      return namePiece;
    }
    // A null path is turned into an empty string before its last two segments are taken.
    final String path = StringUtil.notNullize(configuration.getSourceFilePath());
    return DockerBundle.message("DockerFileDeploymentSourceType.deploymentName", namePiece, lastTwoSegments(path));
  }

  @Override
  public String suggestConfigurationName(@NotNull DockerDeploymentConfiguration configuration) {
    // The same suggestion is returned whatever the configuration holds.
    return DockerBundle.message("DockerFileDeploymentSourceType.suggestRunConfigurationName");
  }

  @Override
  public void checkDeploymentConfiguration(@NotNull Project project,
                                           @NotNull DockerDeploymentConfiguration configuration) throws RuntimeConfigurationException {
    // The base checks run first, so their errors take precedence over this type's checks.
    super.checkDeploymentConfiguration(project, configuration);
    if (StringUtil.isEmptyOrSpaces(configuration.getSourceFilePath())) {
      throw new RuntimeConfigurationError(DockerBundle.message("DockerFileDeploymentSourceType.error.dockerfile.required"));
    }
    // The built image may get several tags, but no digest.
    checkImageTagFormat(configuration, false, false);
    // Reached only once the path and image tag checks have passed.
    checkContainerNameFormat(configuration);
  }
}
