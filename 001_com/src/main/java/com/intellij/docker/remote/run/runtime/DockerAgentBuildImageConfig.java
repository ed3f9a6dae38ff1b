/*
 * Describes building an image from a local file rather than using an existing one. It keeps the
 * parent's single image tag with no volume bindings, reports the FILE source type, and always
 * reports build-image-only.
 */
package com.intellij.docker.remote.run.runtime;

import com.intellij.docker.agent.DockerAgentSourceType;

import java.io.File;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class DockerAgentBuildImageConfig extends DockerAgentDeploymentConfigImpl {
  private final File myFile;
  private final boolean myFileArchive;

  public DockerAgentBuildImageConfig(@NotNull String image, @NotNull File file, boolean fileArchive) {
    // Passes null so that no volume bindings are set at construction.
    super(image, null);
    myFile = file;
    myFileArchive = fileArchive;
  }

  @Override
  public String sourceType() {
    return DockerAgentSourceType.FILE.name();
  }

  public boolean isFileArchive() {
    return myFileArchive;
  }

  public boolean isBuildImageOnly() {
    return true;
  }

  public File getFile() {
    return myFile;
  }
}
