package com.intellij.docker

import com.intellij.lang.Language
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.util.PsiModificationTracker
import java.util.concurrent.atomic.AtomicLong

@Service(Service.Level.PROJECT)
class YamlFilesModificationManager private constructor(project: Project) {
  private val myLastModificationStamp = AtomicLong(0)
  private val myTracker: PsiModificationTracker

  init {
    myTracker = PsiModificationTracker.getInstance(project)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): YamlFilesModificationManager = project.service()
  }

  /**
   * Returns false when no "yaml" language is registered, when the count is unchanged since the last call, or when
   * another caller changed the stored stamp between get and compareAndSet; otherwise the current count is stored.
   */
  fun compareAndUpdateModificationCounter(): Boolean {
    val yamlLanguage = Language.findLanguageByID("yaml") ?: return false
    val yamlModificationTracker = myTracker.forLanguage(yamlLanguage)
    val modificationStamp = yamlModificationTracker.modificationCount
    val last = myLastModificationStamp.get()
    return last != modificationStamp && myLastModificationStamp.compareAndSet(last, modificationStamp)
  }
}
