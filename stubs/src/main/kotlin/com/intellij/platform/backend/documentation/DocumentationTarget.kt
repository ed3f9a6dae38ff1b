// Stand-in for the IDE host's documentation targets: what a documentation popup shows.
package com.intellij.platform.backend.documentation

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.model.Pointer
import com.intellij.platform.backend.presentation.TargetPresentation
import com.intellij.psi.PsiFile

interface DocumentationTarget {
  fun createPointer(): Pointer<out DocumentationTarget>

  fun computePresentation(): TargetPresentation

  fun computeDocumentation(): DocumentationResult?
}

class DocumentationResult private constructor(val html: String) {
  companion object {
    @JvmStatic fun documentation(html: String): DocumentationResult = DocumentationResult(html)
  }
}

interface LookupElementDocumentationTargetProvider {
  fun documentationTarget(psiFile: PsiFile, element: LookupElement, offset: Int): DocumentationTarget?
}
