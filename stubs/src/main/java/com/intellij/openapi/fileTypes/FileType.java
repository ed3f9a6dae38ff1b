// Stand-in for the IDE host's FileType.
package com.intellij.openapi.fileTypes;

public interface FileType {
  boolean isBinary();
}
