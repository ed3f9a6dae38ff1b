// Stand-in for the IDE host's text diff provider: the line fragments of two texts by the ignore policy, with the changed words of each modified fragment by the highlight policy.
package com.intellij.diff.tools.util.text

import com.intellij.diff.comparison.ComparisonManager
import com.intellij.diff.fragments.DiffFragment
import com.intellij.diff.fragments.DiffFragmentImpl
import com.intellij.diff.fragments.LineFragment
import com.intellij.diff.fragments.LineFragmentImpl
import com.intellij.diff.tools.util.base.HighlightPolicy
import com.intellij.diff.tools.util.base.IgnorePolicy
import com.intellij.diff.util.Range
import com.intellij.openapi.editor.Document
import com.intellij.openapi.progress.ProgressIndicator

/** Where each line of a text starts and ends. */
class LineOffsets(private val document: Document) {
  fun getLineStart(line: Int): Int = if (line < document.lineCount) document.getLineStartOffset(line) else document.textLength

  fun getLineEnd(line: Int): Int = document.getLineEndOffset(line)
}

object LineOffsetsUtil {
  @JvmStatic fun create(document: Document): LineOffsets = LineOffsets(document)
}

object SimpleTextDiffProvider {
  /** One list of fragments for the whole texts: no [rangeCustomizer] or [linesRange] is known here. */
  @JvmStatic fun compareRange(rangeCustomizer: Any?, text1: CharSequence, text2: CharSequence, lineOffsets1: LineOffsets, lineOffsets2: LineOffsets,
                              linesRange: Range?, ignorePolicy: IgnorePolicy, highlightPolicy: HighlightPolicy,
                              indicator: ProgressIndicator): List<List<LineFragment>> {
    // The platform also squashes adjacent blocks and trims whitespace chunks as the highlight and
    // ignore policies ask, and this stub never does.
    val fragments = ComparisonManager.getInstance().compareLines(text1, text2, ignorePolicy.comparisonPolicy, indicator).map { fragment ->
      val start1 = lineOffsets1.getLineStart(fragment.startLine1)
      val start2 = lineOffsets2.getLineStart(fragment.startLine2)
      val end1 = if (fragment.endLine1 > fragment.startLine1) lineOffsets1.getLineEnd(fragment.endLine1 - 1) else start1
      val end2 = if (fragment.endLine2 > fragment.startLine2) lineOffsets2.getLineEnd(fragment.endLine2 - 1) else start2
      // Every highlight policy except by-line and none gets a word comparison here, by-char
      // included, and the ignore policy does not reach it. The platform compares by characters
      // under by-char and applies the ignore policy to inner fragments too.
      val inner = if (highlightPolicy.isFineFragments && start1 < end1 && start2 < end2) {
        compareWords(text1.subSequence(start1, end1), text2.subSequence(start2, end2))
      }
      else null
      LineFragmentImpl(fragment.startLine1, fragment.endLine1, fragment.startLine2, fragment.endLine2, start1, end1, start2, end2, inner)
    }
    return listOf(fragments)
  }

  /** The changed runs of words (letters and digits) and other characters, by a longest common subsequence of them. */
  private fun compareWords(text1: CharSequence, text2: CharSequence): List<DiffFragment> {
    val a = words(text1)
    val b = words(text2)
    val common = Array(a.size + 1) { IntArray(b.size + 1) }
    for (i in a.indices.reversed()) for (j in b.indices.reversed()) {
      common[i][j] = if (text1.substring(a[i]) == text2.substring(b[j])) common[i + 1][j + 1] + 1 else maxOf(common[i + 1][j], common[i][j + 1])
    }
    val fragments = ArrayList<DiffFragment>()
    var i = 0
    var j = 0
    fun at(words: List<IntRange>, index: Int, text: CharSequence) = if (index < words.size) words[index].first else text.length
    while (i < a.size || j < b.size) {
      if (i < a.size && j < b.size && text1.substring(a[i]) == text2.substring(b[j])) { i++; j++; continue }
      val first1 = i
      val first2 = j
      while ((i < a.size || j < b.size) && !(i < a.size && j < b.size && text1.substring(a[i]) == text2.substring(b[j]))) {
        if (j == b.size || i < a.size && common[i + 1][j] >= common[i][j + 1]) i++ else j++
      }
      val start1 = at(a, first1, text1)
      val start2 = at(b, first2, text2)
      fragments += DiffFragmentImpl(start1, if (i > first1) a[i - 1].last + 1 else start1, start2, if (j > first2) b[j - 1].last + 1 else start2)
    }
    return fragments
  }

  private fun words(text: CharSequence): List<IntRange> = Regex("[\\p{L}\\p{N}_]+|\\S").findAll(text).map { it.range }.toList()
}
