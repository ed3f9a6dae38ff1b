// Stand-in for the IDE host's routed agent file systems: the agent's file system with its paths below a local-looking root.
package com.intellij.platform.ijent.community.impl.nio.fs

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.ijent.community.impl.nio.IjentNioFileSystem
import com.intellij.platform.ijent.community.impl.nio.IjentNioFileSystemProvider
import java.net.URI
import java.nio.file.Path
import java.nio.file.spi.FileSystemProvider

class IjentEphemeralRootAwareFileSystemProvider(
  private val root: Path,
  private val ijentFsProvider: IjentNioFileSystemProvider,
  originalFsProvider: FileSystemProvider,
  useRootDirectoriesFromOriginalFs: Boolean,
  descriptor: EelDescriptor,
) {
  /** The file system at [uri] whose path `<root>/a/b` is `/a/b` in the environment. */
  fun getFileSystem(uri: URI): IjentNioFileSystem = ijentFsProvider.getFileSystem(uri).rootedAt(root)
}
