// Stand-in for the IDE host's drawing of changed-line markers in the gutter: a marker column at the gutter's left, each line as tall as the editor's line height.
package com.intellij.openapi.diff

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorGutterComponentEx
import com.intellij.openapi.vcs.ex.Range
import java.awt.Color
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.event.MouseEvent

/** Which ranges are drawn with which flags; no range has any here. */
fun interface DefaultFlagsProvider {
  fun getFlags(range: Range): Int

  companion object {
    @JvmField val DEFAULT = DefaultFlagsProvider { 0 }
  }
}

/** Lines [line1, line2) of a range in the gutter; a deletion, of no lines, is drawn as a line between two. */
class ChangedLines(val line1: Int, val line2: Int, val isDeletion: Boolean)

class ChangesBlock(val changes: List<ChangedLines>)

class GroupedBlocks(private val hovered: List<ChangesBlock>, private val unhovered: List<ChangesBlock>) {
  fun hoveredBlocks(): List<ChangesBlock> = hovered

  fun unhoveredBlocks(): List<ChangesBlock> = unhovered
}

object LineStatusMarkerDrawUtil {
  private const val MARKER_AREA_WIDTH = 8

  @JvmStatic fun isInsideMarkerArea(e: MouseEvent): Boolean = e.x < MARKER_AREA_WIDTH

  /** The ranges on the line at [y], a deletion counting on the line it stands before. */
  @JvmStatic fun getSelectedRanges(ranges: List<Range>, editor: Editor, y: Int): List<Range> {
    val line = y / editor.lineHeight
    return ranges.filter { line >= it.line1 && line < maxOf(it.line2, it.line1 + 1) }
  }

  @JvmStatic fun calcBounds(ranges: List<Range>, editor: Editor, lineNum: Int): Rectangle? =
    ranges.firstOrNull { lineNum >= it.line1 && lineNum < maxOf(it.line2, it.line1 + 1) }
      ?.let { Rectangle(0, it.line1 * editor.lineHeight, MARKER_AREA_WIDTH, maxOf(it.line2 - it.line1, 1) * editor.lineHeight) }

  /** No block is hovered: the host stand-in tracks no mouse over the gutter. */
  @JvmStatic fun groupBlocks(editor: Editor, gutter: EditorGutterComponentEx, blocks: List<ChangesBlock>): GroupedBlocks = GroupedBlocks(emptyList(), blocks)

  @JvmStatic fun paintChangedLines(g: Graphics2D, editor: Editor, changes: List<ChangedLines>, framingBorder: Int, isHovered: Boolean) {
    g.color = if (isHovered) Color.GRAY else Color.LIGHT_GRAY
    for (change in changes) {
      val height = if (change.isDeletion) 2 else (change.line2 - change.line1) * editor.lineHeight
      g.fillRect(0, change.line1 * editor.lineHeight, MARKER_AREA_WIDTH, height)
    }
  }
}
