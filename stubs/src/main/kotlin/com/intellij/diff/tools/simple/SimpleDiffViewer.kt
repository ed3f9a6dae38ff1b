// Stand-in for the IDE host's side-by-side diff viewer: its changes and line mapping, from a line comparison of the two documents.
package com.intellij.diff.tools.simple

import com.intellij.diff.comparison.ComparisonManager
import com.intellij.diff.comparison.ComparisonPolicy
import com.intellij.diff.fragments.LineFragment
import com.intellij.diff.tools.util.side.TwosideTextDiffViewer
import com.intellij.diff.util.Range
import com.intellij.diff.util.Side
import com.intellij.diff.util.TextDiffType
import com.intellij.openapi.editor.Document
import com.intellij.openapi.progress.ProgressIndicator

open class SimpleDiffChange(private val fragment: LineFragment) {
  fun getStartLine(side: Side): Int = side.select(fragment.startLine1, fragment.startLine2)

  fun getEndLine(side: Side): Int = side.select(fragment.endLine1, fragment.endLine2)

  val diffType: TextDiffType
    get() = when {
      fragment.startLine1 == fragment.endLine1 -> TextDiffType.INSERTED
      fragment.startLine2 == fragment.endLine2 -> TextDiffType.DELETED
      else -> TextDiffType.MODIFIED
    }

  /** Partial commits are not tracked here, so no change is left out or skipped. */
  val isExcluded: Boolean get() = false

  val isSkipped: Boolean get() = false
}

open class SimpleDiffViewer(document1: Document, document2: Document) : TwosideTextDiffViewer(document1, document2) {
  var diffChanges: List<SimpleDiffChange> = emptyList()
    private set

  /** The changed ranges of lines, one a change. */
  val lineMappingRanges: List<Range>
    get() = diffChanges.map { Range(it.getStartLine(Side.LEFT), it.getEndLine(Side.LEFT), it.getStartLine(Side.RIGHT), it.getEndLine(Side.RIGHT)) }

  override fun performRediff() {
    diffChanges = ComparisonManager.getInstance()
      .compareLines(editor1.document.immutableCharSequence, editor2.document.immutableCharSequence, ComparisonPolicy.DEFAULT, ProgressIndicator())
      .map { SimpleDiffChange(it) }
  }
}
