// Stand-in for the IDE host's multi-routing file system: the plug-ins' backends that route a path prefix to a file system of theirs.
package com.intellij.platform.eel.nioFs.impl

import com.intellij.openapi.extensions.ExtensionPointName
import java.nio.file.FileStore
import java.nio.file.FileSystem

interface MultiRoutingFileSystemBackend {
  /** The file system that serves [sanitizedPath], or null where this backend does not route it. */
  fun compute(localFS: FileSystem, sanitizedPath: String): FileSystem?

  fun getCustomRoots(): Collection<String>

  fun getCustomFileStores(localFS: FileSystem): Collection<FileStore>

  companion object {
    /** [path] of the JVM's file system on the file system a backend routes it to (the host replaces the JVM's); else [path]. */
    fun route(path: java.nio.file.Path): java.nio.file.Path {
      val local = java.nio.file.FileSystems.getDefault()
      if (path.fileSystem != local) return path
      return EP_NAME.extensionList.firstNotNullOfOrNull { it.compute(local, path.toString()) }?.getPath(path.toString()) ?: path
    }

    val EP_NAME: ExtensionPointName<MultiRoutingFileSystemBackend> = ExtensionPointName("com.intellij.multiRoutingFileSystemBackend")
  }
}
