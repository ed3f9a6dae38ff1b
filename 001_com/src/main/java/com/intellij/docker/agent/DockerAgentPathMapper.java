/*
 * Maps a path given in Windows form to another path string.
 */
package com.intellij.docker.agent;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public interface DockerAgentPathMapper {
  String mapPath(String windowsPath);
}
