// Stand-in for the IDE host's StandardFileSystems: the local file system is the host's.
package com.intellij.openapi.vfs

import com.intellij.host.HostFileSystem

object StandardFileSystems {
  @JvmStatic fun local(): VirtualFileSystem = HostFileSystem
}
