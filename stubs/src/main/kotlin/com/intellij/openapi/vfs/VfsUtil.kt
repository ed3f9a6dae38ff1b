// Stand-in for the IDE host's VfsUtil: files found on the host's file system, which reads the disk each time.
package com.intellij.openapi.vfs

import com.intellij.host.HostFileSystem
import java.nio.file.Path

object VfsUtil {
  @JvmStatic fun findFile(path: Path, refreshIfNeeded: Boolean): VirtualFile? = HostFileSystem.findFile(path)
}
