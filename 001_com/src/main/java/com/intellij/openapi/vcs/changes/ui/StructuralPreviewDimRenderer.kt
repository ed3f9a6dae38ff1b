package com.intellij.openapi.vcs.changes.ui

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.markup.CustomHighlighterOrder
import com.intellij.openapi.editor.markup.CustomHighlighterRenderer
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.util.TextRange
import java.awt.Graphics
import java.awt.Rectangle
import java.awt.geom.Area
import kotlin.math.abs
import kotlin.math.min

/**
 * Dims the editor outside the selected range, or everywhere when the range is null; with
 * wholeLines the range's full lines stay undimmed.
 */
private class StructuralPreviewDimRenderer(
  private val selectedRange: TextRange?,
  private val wholeLines: Boolean,
) : CustomHighlighterRenderer {
  /**
   * Painted after the text so the dim covers the glyphs.
   */
  override fun getOrder(): CustomHighlighterOrder = CustomHighlighterOrder.AFTER_TEXT

  override fun paint(editor: Editor, highlighter: RangeHighlighter, g: Graphics) {
    if (editor.isDisposed) return
    // Skip painting when the range no longer fits into the document.
    if (selectedRange != null && selectedRange.endOffset > editor.document.textLength) return

    // Without a graphics clip, the visible area is dimmed.
    val clip = g.clipBounds ?: editor.scrollingModel.visibleArea
    val dimmedArea = Area(clip)
    selectedRange?.let { keepSelectedRange(editor, it, clip, dimmedArea) }
    paintDim(editor, g, dimmedArea)
  }

  private fun keepSelectedRange(editor: Editor, selectedRange: TextRange, clip: Rectangle, dimmedArea: Area) {
    val unfolded = unfoldedRange(editor, selectedRange)
    // The start leans forward past a soft wrap and the end stays before it, so both points lie on
    // the range's own visual lines.
    val start = editor.offsetToXY(unfolded.startOffset, true, false)
    val end = editor.offsetToXY(unfolded.endOffset, false, true)
    val lineHeight = editor.lineHeight
    if (wholeLines) {
      dimmedArea.subtract(Area(Rectangle(clip.x, start.y, clip.width, end.y - start.y + lineHeight)))
    }
    else if (start.y == end.y) {
      dimmedArea.subtract(Area(Rectangle(min(start.x, end.x), start.y, abs(end.x - start.x), lineHeight)))
    }
    else {
      // Multi-line range: keep from the start to the right clip edge, the full lines between, and
      // the last line up to end.x; widths are clamped at zero.
      dimmedArea.subtract(Area(Rectangle(start.x, start.y, (clip.x + clip.width - start.x).coerceAtLeast(0), lineHeight)))
      dimmedArea.subtract(Area(Rectangle(clip.x, start.y + lineHeight, clip.width, (end.y - start.y - lineHeight).coerceAtLeast(0))))
      dimmedArea.subtract(Area(Rectangle(clip.x, end.y, (end.x - clip.x).coerceAtLeast(0), lineHeight)))
    }
  }
}
