// Stand-in for the IDE host's SharedPsiElementImplUtil.
package com.intellij.psi.impl

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference

object SharedPsiElementImplUtil {
  /** The element's own reference, if it has one. */
  @JvmStatic fun getReferences(element: PsiElement): Array<PsiReference> = listOfNotNull(element.reference).toTypedArray()
}
