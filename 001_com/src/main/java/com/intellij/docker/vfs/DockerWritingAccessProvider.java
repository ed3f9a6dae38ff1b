/*
 * Marks every file of DockerFileSystem as read-only for the IDE's write-access checks.
 * requestWriting and isPotentiallyWritable share one file-system test, and getReadOnlyMessage
 * gives the localized text for denied files.
 */
package com.intellij.docker.vfs;

import com.intellij.docker.i18n.DockerBundle;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.WritingAccessProvider;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;

@ApiStatus.Internal
public class DockerWritingAccessProvider extends WritingAccessProvider {

  @Override
  public @NotNull @Unmodifiable Collection<VirtualFile> requestWriting(@NotNull Collection<? extends VirtualFile> files) {
    // Returns the files that are refused; an empty result means every requested file may be
    // written.
    return ContainerUtil.filter(files, file -> !isPotentiallyWritable(file));
  }

  @Override
  public @NotNull String getReadOnlyMessage() {
    return DockerBundle.message("DockerWritingAccessProvider.readOnlyMessage");
  }

  @Override
  public boolean isPotentiallyWritable(@NotNull VirtualFile file) {
    return !(file.getFileSystem() instanceof DockerFileSystem);
  }
}
