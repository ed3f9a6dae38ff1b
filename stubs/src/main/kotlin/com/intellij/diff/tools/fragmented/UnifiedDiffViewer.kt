// Stand-in for the IDE host's unified diff viewer: one editor whose text holds the unchanged lines once, each change's removed lines and then its added lines.
package com.intellij.diff.tools.fragmented

import com.intellij.diff.comparison.ComparisonManager
import com.intellij.diff.comparison.ComparisonPolicy
import com.intellij.diff.tools.util.base.DiffViewerBase
import com.intellij.diff.util.Side
import com.intellij.host.HostEditor
import com.intellij.host.HostTextDocument
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.progress.ProgressIndicator

/** Lines [line1, line2) of the unified text. */
class UnifiedDiffChange(val line1: Int, val line2: Int)

open class UnifiedDiffViewer(private val document1: Document, private val document2: Document) : DiffViewerBase() {
  private val document = HostTextDocument("", writable = false)
  private var lineMaps: List<IntArray> = listOf(IntArray(0), IntArray(0))

  val editor: EditorEx = HostEditor(document)

  /** None before the first rediff. */
  var diffChanges: List<UnifiedDiffChange>? = null
    private set

  /** The unified line that shows [line] of [side]; -1 when none does. */
  fun transferLineToOnesideStrict(side: Side, line: Int): Int = side.select(lineMaps).getOrElse(line) { -1 }

  override fun performRediff() {
    val lines1 = lines(document1)
    val lines2 = lines(document2)
    val fragments = ComparisonManager.getInstance()
      .compareLines(document1.immutableCharSequence, document2.immutableCharSequence, ComparisonPolicy.DEFAULT, ProgressIndicator())
    val unified = ArrayList<String>()
    val map1 = IntArray(lines1.size)
    val map2 = IntArray(lines2.size)
    val changes = ArrayList<UnifiedDiffChange>()
    var line1 = 0
    var line2 = 0
    fun unchangedUpTo(end1: Int) {
      while (line1 < end1) {
        map1[line1++] = unified.size
        map2[line2++] = unified.size
        unified += lines1[line1 - 1]
      }
    }
    for (fragment in fragments) {
      unchangedUpTo(fragment.startLine1)
      val start = unified.size
      while (line1 < fragment.endLine1) { map1[line1] = unified.size; unified += lines1[line1++] }
      while (line2 < fragment.endLine2) { map2[line2] = unified.size; unified += lines2[line2++] }
      changes += UnifiedDiffChange(start, unified.size)
    }
    unchangedUpTo(lines1.size)
    lineMaps = listOf(map1, map2)
    document.replaceString(0, document.textLength, unified.joinToString("\n"))
    diffChanges = changes
  }

  private fun lines(document: Document): List<String> =
    document.immutableCharSequence.let { if (it.isEmpty()) emptyList() else it.split('\n') }
}
