/*
 * Read access to a link given as a name and an alias.
 */
package com.intellij.docker.agent.settings;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public interface DockerLink {

  public String getName();

  public String getAlias();

}
