// Stand-in for the IDE host's ManagingFS: the roots of every NewVirtualFileSystem, made when a path under them is first looked up.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ManagingFS {
  private static final ManagingFS ourInstance = new ManagingFS();
  private final List<NewVirtualFile> myRoots = new CopyOnWriteArrayList<>();

  public static ManagingFS getInstance() {
    return ourInstance;
  }

  public VirtualFile[] getRoots(NewVirtualFileSystem fileSystem) {
    return myRoots.stream().filter(root -> root.getFileSystem() == fileSystem).toArray(VirtualFile[]::new);
  }

  /**
   * Makes a root for any path without asking the file system whether it exists; the host gives
   * null for a missing root.
   */
  synchronized NewVirtualFile findRoot(String rootPath, NewVirtualFileSystem fileSystem, boolean create) {
    for (NewVirtualFile root : myRoots) {
      if (root.getFileSystem() == fileSystem && root.getPath().equals(rootPath)) return root;
    }
    if (!create) return null;
    NewVirtualFile root = new NewVirtualFile(fileSystem, null, rootPath);
    myRoots.add(root);
    return root;
  }

  void removeRoot(NewVirtualFile root) {
    myRoots.remove(root);
  }
}
