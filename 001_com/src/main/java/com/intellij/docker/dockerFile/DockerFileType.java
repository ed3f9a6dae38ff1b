/*
 * Registers Dockerfile as a file type of the Docker language and recognises it by the file name
 * rather than by extension alone.
 */
package com.intellij.docker.dockerFile;

import com.intellij.docker.dockerFile.utils.DockerFileUtilsKt;
import com.intellij.openapi.fileTypes.FileTypeIdentifiableByVirtualFile;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class DockerFileType extends LanguageFileType implements FileTypeIdentifiableByVirtualFile {
  /**
   * The only instance, since the constructor is private.
   */
  public static final DockerFileType DOCKER_FILE_TYPE = new DockerFileType();

  private DockerFileType() {
    super(DockerLanguage.INSTANCE);
  }

  @Override
  public @NotNull String getName() {
    return "Dockerfile";
  }

  /**
   * Known by name: Dockerfile, Dockerfile.*, *.dockerfile.
   */
  @Override
  public boolean isMyFileType(@NotNull VirtualFile file) {
    // Directories never match, even when named like a Dockerfile.
    return !file.isDirectory() && DockerFileUtilsKt.isDockerFileName(file.getName());
  }
}
