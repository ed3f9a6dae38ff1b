/*
 * Lists the two kinds of source an application can be deployed from.
 */
package com.intellij.docker.agent;

import org.jetbrains.annotations.ApiStatus;

public enum DockerAgentSourceType {
  FILE,

  @ApiStatus.Internal
  IMAGE
}
