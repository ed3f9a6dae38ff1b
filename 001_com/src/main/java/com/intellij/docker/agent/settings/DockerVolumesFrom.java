/*
 * Read access to a container id paired with a read-only flag.
 */
package com.intellij.docker.agent.settings;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public interface DockerVolumesFrom {

  public String getContainerId();

  public boolean isReadOnly();

}
