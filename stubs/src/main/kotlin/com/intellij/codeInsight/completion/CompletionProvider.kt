// Stand-in for the IDE host's completion providers: what a contributor runs at the positions its pattern accepts.
package com.intellij.codeInsight.completion

import com.intellij.util.ProcessingContext

abstract class CompletionProvider<V : CompletionParameters> {
  abstract fun addCompletions(parameters: V, context: ProcessingContext, result: CompletionResultSet)
}

enum class CompletionType { BASIC, SMART }
