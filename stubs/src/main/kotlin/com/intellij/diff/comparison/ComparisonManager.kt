// Stand-in for the IDE host's text comparison: a line diff by longest common subsequence.
package com.intellij.diff.comparison

import com.intellij.diff.fragments.LineFragment
import com.intellij.diff.fragments.LineFragmentImpl
import com.intellij.openapi.progress.ProgressIndicator

enum class ComparisonPolicy { DEFAULT, TRIM_WHITESPACES, IGNORE_WHITESPACES }

class ComparisonManager {
  /** The changed runs of lines between [text1] and [text2]: [startLine1, endLine1) became [startLine2, endLine2). */
  fun compareLines(text1: CharSequence, text2: CharSequence, policy: ComparisonPolicy, indicator: ProgressIndicator): List<LineFragment> {
    val key: (String) -> String = when (policy) {
      ComparisonPolicy.DEFAULT -> { it -> it }
      ComparisonPolicy.TRIM_WHITESPACES -> String::trim
      ComparisonPolicy.IGNORE_WHITESPACES -> { it -> it.filterNot(Char::isWhitespace) }
    }
    val a = lines(text1).map(key)
    val b = lines(text2).map(key)
    // common[i][j]: the length of the longest common subsequence of a[i..] and b[j..]
    val common = Array(a.size + 1) { IntArray(b.size + 1) }
    for (i in a.indices.reversed()) for (j in b.indices.reversed()) {
      common[i][j] = if (a[i] == b[j]) common[i + 1][j + 1] + 1 else maxOf(common[i + 1][j], common[i][j + 1])
    }
    val fragments = ArrayList<LineFragment>()
    var i = 0
    var j = 0
    while (i < a.size || j < b.size) {
      if (i < a.size && j < b.size && a[i] == b[j]) { i++; j++; continue }
      val start1 = i
      val start2 = j
      while (i < a.size || j < b.size) {
        if (i < a.size && j < b.size && a[i] == b[j]) break
        if (j == b.size || i < a.size && common[i + 1][j] >= common[i][j + 1]) i++ else j++
      }
      fragments += LineFragmentImpl(start1, i, start2, j, offset(text1, start1, start1), offset(text1, start1, i), offset(text2, start2, start2), offset(text2, start2, j))
    }
    return fragments
  }

  /** The fragments as they are: the comparison above already gives maximal runs, so there is nothing to squash or trim. */
  fun processBlocks(fragments: List<LineFragment>, text1: CharSequence, text2: CharSequence, policy: ComparisonPolicy,
                    squashFragments: Boolean, trimFragments: Boolean): List<LineFragment> = fragments

  /** Where lines [start, end) of [text] begin, or end when there are some: the end of the last, before its line break. */
  private fun offset(text: CharSequence, start: Int, end: Int): Int {
    var line = 0
    var offset = 0
    val target = if (end > start) end - 1 else start
    while (line < target && offset < text.length) { if (text[offset++] == '\n') line++ }
    if (end == start) return offset
    while (offset < text.length && text[offset] != '\n') offset++
    return offset
  }

  private fun lines(text: CharSequence): List<String> = if (text.isEmpty()) emptyList() else text.toString().split('\n')

  companion object {
    private val instance = ComparisonManager()

    @JvmStatic fun getInstance(): ComparisonManager = instance
  }
}
