// Stand-in for the IDE host's LocalFileSystem: the disk's file system (the host's is HostFileSystem) and the key that asks it to delete a file to the trash.
package com.intellij.openapi.vfs

import com.intellij.openapi.util.Key

abstract class LocalFileSystem : VirtualFileSystem {
  override fun getProtocol(): String = "file"

  companion object {
    @JvmField val MOVE_TO_TRASH: Key<Boolean> = Key("MOVE_TO_TRASH")
  }
}
