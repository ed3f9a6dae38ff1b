// Stand-in for the IDE host's SmartPointerManager. The host stand-in changes no PSI, so a pointer keeps its element.
package com.intellij.psi

import com.intellij.openapi.project.Project

class SmartPointerManager private constructor() {
  fun <E : PsiElement> createSmartPsiElementPointer(element: E): SmartPsiElementPointer<E> = SmartPsiElementPointer { element }

  companion object {
    private val INSTANCE = SmartPointerManager()

    @JvmStatic fun getInstance(project: Project): SmartPointerManager = INSTANCE
  }
}
