// Stand-in for the IDE host's reference contributors: providers registered for a pattern of elements.
package com.intellij.psi

import com.intellij.patterns.ElementPattern
import com.intellij.util.ProcessingContext

abstract class PsiReferenceContributor {
  abstract fun registerReferenceProviders(registrar: PsiReferenceRegistrar)
}

abstract class PsiReferenceProvider {
  abstract fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference>
}

open class PsiReferenceRegistrar {
  val providers: MutableList<Pair<ElementPattern<out PsiElement>, PsiReferenceProvider>> = ArrayList()

  fun registerReferenceProvider(pattern: ElementPattern<out PsiElement>, provider: PsiReferenceProvider) {
    providers += pattern to provider
  }
}
