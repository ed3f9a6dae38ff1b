/*
 * Read access to one container label as a key and value.
 */
package com.intellij.docker.agent.settings;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public interface DockerLabel {

  public String getKey();

  public String getValue();

}
