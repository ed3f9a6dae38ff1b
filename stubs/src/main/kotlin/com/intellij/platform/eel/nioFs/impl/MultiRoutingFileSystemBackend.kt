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
    val EP_NAME: ExtensionPointName<MultiRoutingFileSystemBackend> = ExtensionPointName("com.intellij.multiRoutingFileSystemBackend")
  }
}
