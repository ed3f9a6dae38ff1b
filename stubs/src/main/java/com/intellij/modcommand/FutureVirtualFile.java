// Stand-in for the IDE host's FutureVirtualFile: a file that a command is going to create.
package com.intellij.modcommand;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

public final class FutureVirtualFile extends VirtualFile {
  private final VirtualFile myParent;
  private final String myName;
  private final FileType myFileType;

  /// A null file type stands for a directory.
  public FutureVirtualFile(VirtualFile parent, String name, FileType fileType) {
    myParent = parent;
    myName = name;
    myFileType = fileType;
  }

  @Override public String getName() { return myName; }

  @Override public String getPath() { return myParent.getPath() + "/" + myName; }

  @Override public VirtualFile getParent() { return myParent; }

  @Override public boolean isDirectory() { return myFileType == null; }

  @Override public boolean isValid() { return false; }

  @Override public boolean isWritable() { return true; }

  @Override public long getModificationStamp() { return 0; }

  @Override public FileType getFileType() { return myFileType; }

  @Override public VirtualFileSystem getFileSystem() { return myParent.getFileSystem(); }

  @Override public VirtualFile findChild(String name) { return null; }
}
