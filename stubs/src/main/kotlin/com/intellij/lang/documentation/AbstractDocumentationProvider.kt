// Stand-in for the IDE host's documentation providers: the documentation of an element as HTML.
package com.intellij.lang.documentation

import com.intellij.psi.PsiElement

abstract class AbstractDocumentationProvider {
  open fun generateDoc(element: PsiElement?, originalElement: PsiElement?): String? = null
}
