// Stand-in for the IDE host's completion result set: the text typed so far and the variants offered for it.
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement

abstract class CompletionResultSet(val prefixMatcher: PrefixMatcher) {
  abstract fun addElement(element: LookupElement)

  /** Takes a variant that a set made by [withPrefixMatcher] matched against its own prefix, so this set's prefix is not matched again. */
  open fun addMatched(element: LookupElement) = addElement(element)

  /** The same result set, matching the variants against [prefix] instead of this set's prefix. */
  fun withPrefixMatcher(prefix: String): CompletionResultSet {
    val outer = this
    return object : CompletionResultSet(PrefixMatcher(prefix)) {
      override fun addElement(element: LookupElement) {
        if (element.lookupString.startsWith(prefix, ignoreCase = true)) outer.addMatched(element)
      }

      override fun addMatched(element: LookupElement) = outer.addMatched(element)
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
