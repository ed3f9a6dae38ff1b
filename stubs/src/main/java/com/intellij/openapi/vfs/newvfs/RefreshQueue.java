// Stand-in for the IDE host's RefreshQueue: a refresh forgets the listed children of the files, which are listed again when next looked at.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;

public final class RefreshQueue {
  private static final RefreshQueue ourInstance = new RefreshQueue();

  public static RefreshQueue getInstance() {
    return ourInstance;
  }

  public void refresh(boolean async, boolean recursive, Runnable finishRunnable, VirtualFile... files) {
    for (VirtualFile file : files) {
      if (file instanceof NewVirtualFile newFile) newFile.markDirty();
    }
    if (finishRunnable == null) return;
    if (async) ApplicationManager.getApplication().invokeLater(finishRunnable);
    else finishRunnable.run();
  }
}
