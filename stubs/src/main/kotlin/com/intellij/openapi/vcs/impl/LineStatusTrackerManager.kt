// Stand-in for the IDE host's line status tracker manager: the host stand-in opens no editors, so it tracks no document.
package com.intellij.openapi.vcs.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.ex.LineStatusTrackerI
import com.intellij.openapi.vcs.ex.PartialLocalLineStatusTracker
import com.intellij.openapi.vfs.VirtualFile

class LineStatusTrackerManager {
  fun canCreatePartialTracker(file: VirtualFile, document: Document): Boolean = false

  fun getLineStatusTracker(file: VirtualFile): LineStatusTrackerI<*>? = null

  fun requestTrackerFor(document: Document, requester: Any) {}

  fun releaseTrackerFor(document: Document, requester: Any) {}

  /** Runs [task] once the trackers asked for are ready: at once, as none is made here. */
  fun invokeAfterUpdate(task: Runnable) = task.run()

  companion object {
    private val instance = LineStatusTrackerManager()

    @JvmStatic fun getInstanceImpl(project: Project): LineStatusTrackerManager = instance

    @JvmStatic fun getInstance(project: Project): LineStatusTrackerManager = instance
  }
}

object PartialChangesUtil {
  @JvmStatic fun getPartialTracker(project: Project, file: VirtualFile): PartialLocalLineStatusTracker? = null
}
