// Stand-in for the IDE host's WritingAccessProvider (extension point com.intellij.writingAccessProvider): which files may be written.
package com.intellij.openapi.vfs;

import java.util.Collection;

public abstract class WritingAccessProvider {
  /** The files of [files] that may not be written. */
  public abstract Collection<VirtualFile> requestWriting(Collection<? extends VirtualFile> files);

  public String getReadOnlyMessage() {
    return "";
  }

  public boolean isPotentiallyWritable(VirtualFile file) {
    return true;
  }
}
