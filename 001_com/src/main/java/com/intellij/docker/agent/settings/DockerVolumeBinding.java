/*
 * Access to one volume binding: its container path, host path and read-only flag, plus an editable
 * flag that can also be changed through this interface.
 */
package com.intellij.docker.agent.settings;

import org.jetbrains.annotations.ApiStatus;

public interface DockerVolumeBinding {
  @ApiStatus.Internal
  boolean isEditable();

  @ApiStatus.Internal
  void setEditable(boolean editable);

  @ApiStatus.Internal
  String getContainerPath();

  @ApiStatus.Internal
  String getHostPath();

  @ApiStatus.Internal
  boolean isReadOnly();
}
