// Stand-in for the IDE host's completion contributors: they add variants at a position, in a copy of the file with a dummy identifier at the caret.
package com.intellij.codeInsight.completion

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

abstract class CompletionContributor {
  open fun beforeCompletion(context: CompletionInitializationContext) {}

  abstract fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet)
}

class CompletionInitializationContext {
  var dummyIdentifier: String = DUMMY_IDENTIFIER

  companion object {
    const val DUMMY_IDENTIFIER: String = "IntellijIdeaRulezzz "
  }
}

/** [position] is the leaf at the caret in the copy of [originalFile]. */
class CompletionParameters(val position: PsiElement, val originalFile: PsiFile, val offset: Int)
