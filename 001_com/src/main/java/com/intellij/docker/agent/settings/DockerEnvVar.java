/*
 * Read access to one environment variable as a name and value.
 */
package com.intellij.docker.agent.settings;

import org.jetbrains.annotations.ApiStatus;

public interface DockerEnvVar {
  @ApiStatus.Internal
  public String getName();

  @ApiStatus.Internal
  public String getValue();
}
