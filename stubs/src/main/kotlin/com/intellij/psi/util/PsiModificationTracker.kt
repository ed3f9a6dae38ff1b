// Stand-in for the IDE host's PsiModificationTracker: counts the PSI changes of a project.
package com.intellij.psi.util

import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicLong

class PsiModificationTracker {
  private val count = AtomicLong()

  val modificationCount: Long get() = count.get()

  /** The count of [language]'s changes: here the project's count serves every language. */
  fun forLanguage(language: com.intellij.lang.Language): PsiModificationTracker = this

  fun incModificationCount() {
    count.incrementAndGet()
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): PsiModificationTracker = project.getService(PsiModificationTracker::class.java)
  }
}
