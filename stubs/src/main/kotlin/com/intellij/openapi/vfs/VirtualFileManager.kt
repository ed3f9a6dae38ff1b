// Stand-in for the IDE host's VirtualFileManager and AsyncFileListener: files by URL, and listeners of file changes, handed what a refresh of the disk saw change.
package com.intellij.openapi.vfs

import com.intellij.host.HostFileSystem
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

class VirtualFileManager private constructor() {
  private val asyncListeners = CopyOnWriteArrayList<AsyncFileListener>()

  fun addAsyncFileListener(listener: AsyncFileListener, parentDisposable: Disposable) {
    asyncListeners += listener
    Disposer.register(parentDisposable) { asyncListeners -= listener }
  }

  fun findFileByUrl(url: String): VirtualFile? = HostFileSystem.findFile(Path.of(extractPath(url)))

  fun findFileByNioPath(path: Path): VirtualFile? = HostFileSystem.findFile(path)

  /** Looks at the open projects' folders on the disk again and hands the listeners what changed since the last look. */
  fun syncRefresh() {
    val events = HostFileSystem.refresh(ProjectManager.getInstance().openProjects.mapNotNull { project -> project.basePath?.let { Path.of(it) } })
    if (events.isNotEmpty()) asyncListeners.mapNotNull { it.prepareChange(events) }.forEach { it.afterVfsChange() }
  }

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

/** The file's path on this machine's disk; null for a file elsewhere. */
fun VirtualFile.toNioPathOrNull(): Path? = if (isInLocalFileSystem) runCatching { Path.of(path) }.getOrNull() else null
