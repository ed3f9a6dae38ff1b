// Stand-in for the IDE host's VfsUtil: files found on the host's file system, which reads the disk each time; files of the host's tree marked dirty.
package com.intellij.openapi.vfs

import com.intellij.host.HostFileSystem
import java.nio.file.Path

object VfsUtil {
  /** The files' children are listed again when next looked at. */
  @JvmStatic fun markDirty(recursive: Boolean, reloadChildren: Boolean, vararg files: VirtualFile) =
    files.forEach { (it as? com.intellij.openapi.vfs.newvfs.NewVirtualFile)?.markDirty() }

  @JvmStatic fun findFile(path: Path, refreshIfNeeded: Boolean): VirtualFile? = HostFileSystem.findFile(path)
}
