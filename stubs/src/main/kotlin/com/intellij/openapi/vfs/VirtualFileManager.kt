// Stand-in for the IDE host's VirtualFileManager and AsyncFileListener: files by URL, and listeners of file changes. The host stand-in does not refresh the disk, so it sends no events.
package com.intellij.openapi.vfs

import com.intellij.host.HostFileSystem
import com.intellij.openapi.Disposable
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import java.nio.file.Path

class VirtualFileManager private constructor() {
  fun addAsyncFileListener(listener: AsyncFileListener, parentDisposable: Disposable) {}

  fun findFileByUrl(url: String): VirtualFile? = HostFileSystem.findFile(Path.of(extractPath(url)))

  companion object {
    private val instance = VirtualFileManager()

    @JvmStatic fun getInstance(): VirtualFileManager = instance

    @JvmStatic fun extractPath(url: String): String = url.substringAfter("://")
  }
}

fun interface AsyncFileListener {
  fun prepareChange(events: List<VFileEvent>): ChangeApplier?

  interface ChangeApplier {
    fun afterVfsChange() {}
  }
}
