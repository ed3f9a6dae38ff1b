// Stand-in for the IDE host's NewVirtualFile: a file of a NewVirtualFileSystem in the host's tree; its children are listed by the file
// system once and kept until the file is marked dirty or refreshed.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.vfs.VFileProperty;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NewVirtualFile extends VirtualFile {
  private final NewVirtualFileSystem myFileSystem;
  private final NewVirtualFile myParent;
  private final String myName;
  private volatile List<NewVirtualFile> myChildren;
  private volatile boolean myValid = true;

  /** A root when [parent] is null; its name is its path. */
  NewVirtualFile(NewVirtualFileSystem fileSystem, NewVirtualFile parent, String name) {
    myFileSystem = fileSystem;
    myParent = parent;
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getPath() {
    if (myParent == null) return myName;
    String parentPath = myParent.getPath();
    return parentPath.endsWith("/") ? parentPath + myName : parentPath + "/" + myName;
  }

  @Override
  public VirtualFile getParent() {
    return myParent;
  }

  @Override
  public boolean isDirectory() {
    return myParent == null || myFileSystem.isDirectory(this);
  }

  @Override
  public boolean isValid() {
    return myValid && (myParent == null || myParent.isValid());
  }

  @Override
  public boolean isWritable() {
    return myFileSystem.isWritable(this);
  }

  @Override
  public long getModificationStamp() {
    return myFileSystem.getTimeStamp(this);
  }

  @Override
  public FileType getFileType() {
    return FileTypeRegistry.getInstance().getFileTypeByFile(this);
  }

  @Override
  public VirtualFileSystem getFileSystem() {
    return myFileSystem;
  }

  @Override
  public VirtualFile findChild(String name) {
    for (NewVirtualFile child : getChildren()) {
      if (child.myName.equals(name)) return child;
    }
    return null;
  }

  /** The child named [name] where the children were listed already. */
  VirtualFile findCachedChild(String name) {
    List<NewVirtualFile> children = myChildren;
    if (children == null) return null;
    for (NewVirtualFile child : children) {
      if (child.myName.equals(name)) return child;
    }
    return null;
  }

  public NewVirtualFile[] getChildren() {
    List<NewVirtualFile> children = myChildren;
    if (children == null) {
      children = new ArrayList<>();
      if (isDirectory()) {
        for (String name : myFileSystem.list(this)) children.add(new NewVirtualFile(myFileSystem, this, name));
      }
      myChildren = children;
    }
    return children.toArray(new NewVirtualFile[0]);
  }

  /** Forgets the listed children, so the next look lists them again. */
  public void markDirty() {
    myChildren = null;
  }

  @Override
  public boolean is(VFileProperty property) {
    return property == VFileProperty.SYMLINK && myFileSystem.isSymLink(this);
  }

  @Override
  public byte[] contentsToByteArray() throws IOException {
    return myFileSystem.contentsToByteArray(this);
  }

  @Override
  public void delete(Object requestor) throws IOException {
    myFileSystem.deleteFile(requestor, this);
    myValid = false;
    if (myParent == null) ManagingFS.getInstance().removeRoot(this);
    else myParent.markDirty();
  }

  @Override
  public String toString() {
    return getUrl();
  }
}
