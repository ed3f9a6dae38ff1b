/*
 * Read access to one port binding: the container port with its protocol, plus an optional host
 * address and host port.
 */
package com.intellij.docker.agent.settings;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public interface DockerPortBinding {

  public int getContainerPort();

  @NotNull
  public String getProtocol();

  @Nullable
  public String getHostIp();

  @Nullable
  public Integer getHostPort();
}
