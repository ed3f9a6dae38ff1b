// Stand-in for the IDE host's VFileProperty: a property a virtual file may have.
package com.intellij.openapi.vfs;

public enum VFileProperty {
  SYMLINK
}
