/*
 * Defines the deployment source type for running an existing Docker image, registered under the
 * "docker-image" id. Display names come from the base class's container name piece, followed by a
 * shortened first image tag when no runtime exists yet. Validation runs the base class check, then
 * requires at least one image tag, then checks tag format and container name format.
 */
package com.intellij.docker.deploymentSource;

import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.docker.DockerIcons;
import com.intellij.docker.agent.util.DockerUtil;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.docker.runtimes.DockerRuntimeBase;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public final class DockerImageDeploymentSourceType extends DockerSingletonDeploymentSourceType {
  static final String ID = "docker-image";

  public static DockerImageDeploymentSourceType getInstance() {
    return findExtension(DockerImageDeploymentSourceType.class);
  }

  public DockerImageDeploymentSourceType() {
    super(ID, DockerBundle.message("DockerImageDeploymentSourceType.name"), DockerIcons.SingleImage);
  }

  @Override
  public @NotNull String getPresentableDeploymentName(@NotNull DockerDeploymentConfiguration configuration,
                                                      @Nullable DockerRuntimeBase runtime) {
    // With a runtime present, the name is only the container piece, which for a
    // DockerApplicationRuntime is the runtime's own presentable name, with no tag suffix.
    final String namePiece = getPresentableContainerNamePiece(configuration, runtime);
    if (runtime != null) {
      return namePiece;
    }

    // Only the first configured tag is shown; for an empty tag array getFirstElement yields null,
    // which isEmptyOrSpaces turns into an empty short tag.
    final String firstTagOrId = ArrayUtil.getFirstElement(configuration.getSeparateImageTags());
    final String shortTag = StringUtil.isEmptyOrSpaces(firstTagOrId) ? "" : DockerUtil.shortedId(firstTagOrId);
    return DockerBundle.message("DockerImageDeploymentSourceType.deploymentName", namePiece, shortTag);
  }

  @Override
  public String suggestConfigurationName(@NotNull DockerDeploymentConfiguration configuration) {
    return DockerBundle.message("DockerImageDeploymentSourceType.suggestRunConfigurationName");
  }

  @Override
  public void checkDeploymentConfiguration(@NotNull Project project,
                                           @NotNull DockerDeploymentConfiguration configuration) throws RuntimeConfigurationException {
    super.checkDeploymentConfiguration(project, configuration);

    String[] tags = configuration.getSeparateImageTags();
    // This emptiness check is needed here because checkImageTagFormat returns silently when there
    // are no tags.
    if (tags.length == 0) {
      throw new RuntimeConfigurationError(DockerBundle.message("DockerImageDeploymentSourceType.error.image.id.required"));
    }

    // atMaxOne=true makes more than one tag a warning, and allowDigest=true keeps digest
    // references instead of flagging them.
    checkImageTagFormat(configuration, true, true);

    // Container name checking comes last, so a tag problem is reported first and hides any
    // container name problem until it is resolved.
    checkContainerNameFormat(configuration);
  }
}
