// Stand-in for the IDE host's completion result set: the text typed so far and the variants offered for it.
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement

abstract class CompletionResultSet(val prefixMatcher: PrefixMatcher) {
  abstract fun addElement(element: LookupElement)

  /** The same result set, matching the variants against [prefix]. */
  fun withPrefixMatcher(prefix: String): CompletionResultSet {
    val outer = this
    return object : CompletionResultSet(PrefixMatcher(prefix)) {
      override fun addElement(element: LookupElement) = outer.addElement(element)
    }
  }

  fun addAllElements(elements: Iterable<LookupElement>) = elements.forEach(::addElement)

  /** Whether the contributors after this one are left out. */
  var isStopped: Boolean = false
    private set

  fun stopHere() {
    isStopped = true
  }
}

open class PrefixMatcher(val prefix: String)
