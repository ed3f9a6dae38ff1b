// Stand-in for the IDE host's InjectedLanguageManager: the host stand-in builds no PSI of an injected language, so no element
// has an injection host.
package com.intellij.lang.injection

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost

class InjectedLanguageManager {
  fun getInjectionHost(element: PsiElement): PsiLanguageInjectionHost? = null

  companion object {
    @JvmStatic fun getInstance(project: Project): InjectedLanguageManager = project.getService(InjectedLanguageManager::class.java)
  }
}
