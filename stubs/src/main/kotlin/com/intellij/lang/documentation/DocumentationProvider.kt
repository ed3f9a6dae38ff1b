// Stand-in for the IDE host's documentation provider interface: an element's documentation as HTML, and its external URLs.
package com.intellij.lang.documentation

import com.intellij.psi.PsiElement

interface DocumentationProvider {
  fun generateDoc(element: PsiElement?, originalElement: PsiElement?): String? = null

  fun getUrlFor(element: PsiElement?, originalElement: PsiElement?): List<String>? = null
}
