// Stand-in for the IDE host's VirtualFileSystem.
package com.intellij.openapi.vfs;

public interface VirtualFileSystem {
  boolean isReadOnly();

  String getProtocol();

  default VirtualFile findFileByPath(String path) {
    return null;
  }
}
