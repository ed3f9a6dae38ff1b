// Stand-in for the IDE host's WebReference: a reference from an element's text to a web address.
package com.intellij.openapi.paths

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference

/** A null [textRange] covers the whole element. */
open class WebReference(private val element: PsiElement, private val textRange: TextRange?, val url: String) : PsiReference {
  override fun getElement(): PsiElement = element

  override fun getRangeInElement(): TextRange? = textRange
}
