/*
 * Read access to a pair of paths, a virtual machine path and a local path.
 */
package com.intellij.docker.agent.settings;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public interface DockerPathMapping {

  public String getVirtualMachinePath();

  public String getLocalPath();
}
