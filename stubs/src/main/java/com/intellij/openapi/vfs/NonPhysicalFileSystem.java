// Stand-in for the IDE host's NonPhysicalFileSystem: marks a file system whose files are not on this machine's disk.
package com.intellij.openapi.vfs;

public interface NonPhysicalFileSystem {
}
