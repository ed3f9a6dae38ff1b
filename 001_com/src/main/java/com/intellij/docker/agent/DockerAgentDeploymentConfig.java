package com.intellij.docker.agent;

import com.intellij.docker.agent.settings.DockerAgentContainerConfig;
import com.intellij.docker.agent.settings.DockerEnvVar;
import com.intellij.remoteServer.agent.util.CloudAgentDeploymentConfig;

import java.io.File;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DockerAgentDeploymentConfig extends CloudAgentDeploymentConfig, DockerAgentContainerConfig {

  /**
   * This label key is a fixed string and is matched exactly, so changing it affects existing
   * labelled objects.
   */
  @ApiStatus.Internal
  String LABEL_CREATED_BY_RUN_CONFIG = "com.intellij.docker.source.run.configuration";

  /**
   * User given deployment name.
   */
  default String getDeploymentName() {
    return null;
  }

  default File getFile() {
    return null;
  }

  default String[] getImageTags() {
    // Returns a fresh empty array, never null. The build args and option getters below default to
    // null instead, so callers must check them for null.
    return new String[0];
  }

  /**
   * Docker application source type as string.
   */
  default String sourceType() {
    return null;
  }

  /**
   * Both the create-only and build-only flags default to false, so a plain config runs the full
   * deployment.
   */
  default boolean isCreateContainerOnly() {
    return false;
  }

  @ApiStatus.Internal
  default boolean isBuildImageOnly() {
    return false;
  }

  default File getCustomContextFolder() {
    return null;
  }

  @ApiStatus.Internal
  default boolean isFileArchive() {
    return false;
  }

  @ApiStatus.Internal
  default DockerEnvVar[] getBuildArgs() {
    return null;
  }

  @ApiStatus.Internal
  default boolean isKeepExistingContainer() {
    return false;
  }

  @ApiStatus.Internal
  default boolean withTty() {
    return false;
  }

  /*
    Note: default is `missing`.
   */
  @ApiStatus.Internal
  default @NotNull PullImage getPullImage() {
    return PullImage.MISSING;
  }

  @ApiStatus.Internal
  default String[] getCustomRunOptions() {
    return null;
  }

  @ApiStatus.Internal
  default String[] getCustomBuildOptions() {
    return null;
  }

  /**
   * A null result means no extra images. This is distinct from an empty array.
   */
  @ApiStatus.Internal
  default String @Nullable [] getImplicitlyRequiredImages() {
    return null;
  }

  @ApiStatus.Internal
  enum PullImage {
    //It pulls the image from remote.
    ALWAYS,
    //It doesn't pull image.
    NEVER,
    //It uses image, if it is present in the system, if it's not - tries to pull from remote.
    MISSING
  }
}
