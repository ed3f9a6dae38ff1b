// Stand-in for the IDE host's PrioritizedLookupElement: a completion variant with a priority; higher ones are listed first.
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement

class PrioritizedLookupElement private constructor(val delegate: LookupElement, val priority: Double) : LookupElement() {
  override val lookupString: String get() = delegate.lookupString

  override val `object`: Any get() = delegate.`object`

  companion object {
    @JvmStatic fun withPriority(element: LookupElement, priority: Double): LookupElement = PrioritizedLookupElement(element, priority)
  }
}
