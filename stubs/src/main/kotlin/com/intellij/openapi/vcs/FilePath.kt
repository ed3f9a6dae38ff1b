// Stand-in for the IDE host's FilePath: a path under version control, which may not exist.
package com.intellij.openapi.vcs

import com.intellij.host.HostFileSystem
import com.intellij.openapi.vfs.VirtualFile

interface FilePath {
  val path: String
  val name: String
  val parentPath: FilePath?

  /** The file at the path, or null when there is none. */
  val virtualFile: VirtualFile? get() = HostFileSystem.findFileByPath(path)
}

/** A path on this machine. */
data class LocalFilePath(override val path: String) : FilePath {
  override val name: String get() = path.substringAfterLast('/')

  override val parentPath: FilePath? get() = path.substringBeforeLast('/', "").takeIf { it.isNotEmpty() }?.let(::LocalFilePath)
}
