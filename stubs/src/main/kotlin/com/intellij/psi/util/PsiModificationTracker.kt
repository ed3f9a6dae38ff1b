// Stand-in for the IDE host's PsiModificationTracker: counts the PSI changes of a project.
package com.intellij.psi.util

import com.intellij.openapi.project.Project
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicLong

class PsiModificationTracker private constructor() {
  private val count = AtomicLong()

  val modificationCount: Long get() = count.get()

  fun incModificationCount() {
    count.incrementAndGet()
  }

  companion object {
    private val trackers = WeakHashMap<Project, PsiModificationTracker>()

    @JvmStatic fun getInstance(project: Project): PsiModificationTracker =
      synchronized(trackers) { trackers.getOrPut(project) { PsiModificationTracker() } }
  }
}
