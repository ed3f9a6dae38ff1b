// Stand-in for the IDE host's VfsImplUtil: a path of a NewVirtualFileSystem found in the host's tree, from its root down.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

public final class VfsImplUtil {
  private VfsImplUtil() {
  }

  public static VirtualFile findFileByPath(NewVirtualFileSystem fileSystem, String path) {
    return find(fileSystem, path, false);
  }

  public static VirtualFile findFileByPathIfCached(NewVirtualFileSystem fileSystem, String path) {
    return find(fileSystem, path, true);
  }

  public static VirtualFile refreshAndFindFileByPath(NewVirtualFileSystem fileSystem, String path) {
    NewVirtualFile root = ManagingFS.getInstance().findRoot(fileSystem.extractRootPath(path), fileSystem, false);
    // Only the root forgets its listed children here; files already listed below it keep theirs,
    // unlike a recursive refresh in the host.
    if (root != null) RefreshQueue.getInstance().refresh(false, true, null, root);
    return find(fileSystem, path, false);
  }

  private static VirtualFile find(NewVirtualFileSystem fileSystem, String path, boolean cachedOnly) {
    String rootPath = fileSystem.extractRootPath(path);
    NewVirtualFile file = ManagingFS.getInstance().findRoot(rootPath, fileSystem, !cachedOnly);
    for (String name : path.substring(rootPath.length()).split("/")) {
      if (file == null) return null;
      if (name.isEmpty() || name.equals(".")) continue;
      file = (NewVirtualFile)(name.equals("..") ? file.getParent() : cachedOnly ? file.findCachedChild(name) : file.findChild(name));
    }
    return file;
  }
}
