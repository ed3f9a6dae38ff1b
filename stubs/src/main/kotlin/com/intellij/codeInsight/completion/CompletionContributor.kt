// Stand-in for the IDE host's completion contributors: they add variants at a position, in a copy of the file with a dummy identifier at the caret.
package com.intellij.codeInsight.completion

import com.intellij.patterns.ElementPattern
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.ProcessingContext

/** The host runs basic completion: the providers extended for it whose pattern accepts the position. */
abstract class CompletionContributor {
  private val providers = ArrayList<Pair<ElementPattern<out PsiElement>, CompletionProvider<CompletionParameters>>>()

  fun extend(type: CompletionType?, place: ElementPattern<out PsiElement>, provider: CompletionProvider<CompletionParameters>) {
    if (type == null || type == CompletionType.BASIC) providers += place to provider
  }

  open fun beforeCompletion(context: CompletionInitializationContext) {}

  open fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
    providers.filter { it.first.accepts(parameters.position) }.forEach { it.second.addCompletions(parameters, ProcessingContext(), result) }
  }
}

class CompletionInitializationContext {
  var dummyIdentifier: String = DUMMY_IDENTIFIER

  companion object {
    const val DUMMY_IDENTIFIER: String = "IntellijIdeaRulezzz "
  }
}

/** [position] is the leaf at the caret in the copy of [originalFile]. */
class CompletionParameters(val position: PsiElement, val originalFile: PsiFile, val offset: Int)
