/*
 * Describes the options used to create a container. Every accessor has a default: null for the
 * nullable getters, false for isPublishAllPorts, and a fresh CreateContainerCmdConfig for
 * getContainerCmdConfig. An implementation therefore overrides only the options it actually
 * supplies and inherits the rest unchanged.
 */
package com.intellij.docker.agent.settings;

import com.github.dockerjava.api.command.CreateContainerCmd;
import com.intellij.docker.agent.impl.CreateContainerCmdConfig;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DockerAgentContainerConfig {

  /**
   * Like the other nullable getters here, this returns null unless overridden, so callers must
   * treat null as "not given" rather than as an empty array.
   */
  @Nullable
  @ApiStatus.Internal
  default DockerPortBinding[] getPortBindings() {
    return null;
  }

  /**
   * Boxed counterpart of isPublishAllPorts; the two defaults are independent, so overriding one
   * leaves the other at null or false.
   */
  @Nullable
  @ApiStatus.Internal
  default Boolean getPublishAllPorts() {
    return null;
  }

  @ApiStatus.Internal
  default boolean isPublishAllPorts() {
    return false;
  }

  @Nullable
  @ApiStatus.Internal
  default Integer[] getExposedPorts() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default DockerLink[] getLinks() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default DockerVolumeBinding[] getVolumeBindings() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default DockerEnvVar[] getEnvVars() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default String[] getEntrypoint() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default String[] getCommand() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default String getContainerName() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default String getWorkingDir() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default DockerVolumesFrom[] getVolumesFrom() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default Boolean getNetworkDisabled() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default String getNetworkMode() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default String[] getExtraHosts() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default String getUser() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default DockerLabel[] getLabels() {
    return null;
  }

  @Nullable
  @ApiStatus.Internal
  default Boolean getStdinOnce() {
    return null;
  }

  /**
   * The default builds a new CreateContainerCmdConfig on each call, so settings made on one
   * returned object are not seen by the next call.
   */
  @ApiStatus.Internal
  @ApiStatus.Experimental
  @NotNull
  default CreateContainerCmd getContainerCmdConfig() {
    return new CreateContainerCmdConfig();
  }
}
