@file:JvmName("StructuralChangesPreviewHighlighterKt")

package com.intellij.openapi.vcs.changes.ui

import com.intellij.diff.util.LineRange
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.markup.CustomHighlighterOrder
import com.intellij.openapi.editor.markup.CustomHighlighterRenderer
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.ui.UIUtil
import java.awt.Color
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.geom.Area
import javax.swing.JComponent
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import org.jetbrains.annotations.ApiStatus

/**
 * User-data key holding the LineRange of hunk lines to dim in the structural diff.
 */
@ApiStatus.Internal
internal val STRUCTURAL_DIFF_DIM_HUNK_LINES: Key<LineRange> = Key.create("vcs.structural.diff.dim.hunk.lines")

/**
 * Dims [editor] outside [range], or everywhere when it is null, until the returned disposable is disposed; with [wholeLines]
 * the range's full lines stay undimmed, with [gutter] the gutter is dimmed too. Null when the editor is disposed or the range
 * does not fit its document.
 */
fun highlightStructuralPreview(editor: Editor, range: TextRange?, wholeLines: Boolean = false, gutter: Boolean = false): Disposable? {
  if (editor.isDisposed || range != null && range.endOffset > editor.document.textLength) return null
  val highlighter = editor.markupModel.addRangeHighlighter(0, editor.document.textLength, DIM_LAYER, null, HighlighterTargetArea.EXACT_RANGE)
  highlighter.customRenderer = StructuralPreviewDimRenderer(range, wholeLines)
  val gutterComponent = if (gutter) (editor as? EditorEx)?.gutterComponentEx else null
  val gutterDim = gutterComponent?.let { StructuralPreviewGutterDim(editor, range).apply { setBounds(0, 0, it.width, it.height) } }
  gutterDim?.let { gutterComponent.add(it, 0) }
  editor.component.repaint()
  return Disposable {
    highlighter.dispose()
    gutterDim?.let { gutterComponent.remove(it) }
    editor.component.repaint()
  }
}

/**
 * [range] widened over the folded regions it touches, so that a fold standing for part of it stays undimmed.
 */
internal fun unfoldedRange(editor: Editor, range: TextRange): TextRange {
  var start = range.startOffset
  var end = range.endOffset
  for (region in editor.foldingModel.allFoldRegions) {
    if (!region.isExpanded && region.startOffset <= end && start <= region.endOffset) {
      start = min(start, region.startOffset)
      end = max(end, region.endOffset)
    }
  }
  return TextRange(start, end)
}

/**
 * Covers [area] with the background color, as opaque as the registry's dim strength (a percentage) says.
 */
internal fun paintDim(editor: Editor, g: Graphics, area: Area) {
  val strength = Registry.intValue("vcs.show.structural.changes.dim", 50).coerceIn(0, 100)
  val background = editor.component.background ?: UIUtil.getPanelBackground()
  val g2 = g.create() as Graphics2D
  try {
    g2.color = Color(background.red, background.green, background.blue, strength * 255 / 100)
    g2.fill(area)
  }
  finally {
    g2.dispose()
  }
}

/**
 * Above the highlighters of the editor, so the dim covers them.
 */
private const val DIM_LAYER = 7000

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

/**
 * Dims the gutter outside the lines of the selected range.
 */
private class StructuralPreviewGutterDim(
  private val editor: Editor,
  private val selectedRange: TextRange?,
) : JComponent() {

  init {
    // Transparent, so only the dimmed area covers the gutter below.
    isOpaque = false
  }

  // Never hit by the mouse, so events pass through to the components below.
  @Suppress("OVERRIDE_DEPRECATION")
  override fun contains(x: Int, y: Int): Boolean = false

  override fun paintComponent(g: Graphics) {
    if (editor.isDisposed) return
    // Skip painting when the range no longer fits into the document.
    if (selectedRange != null && selectedRange.endOffset > editor.document.textLength) return
    // Without a graphics clip, the whole component is dimmed.
    val clip = g.clipBounds ?: Rectangle(0, 0, width, height)
    val dimmedArea = Area(clip)

    selectedRange?.let {
      val unfolded = unfoldedRange(editor, it)
      // Only the vertical line bounds are kept undimmed; the kept area spans the full clip width.
      val top = editor.offsetToXY(unfolded.startOffset, true, false).y
      // One line height is added because offsetToXY gives the top of the last line.
      val bottom = editor.offsetToXY(unfolded.endOffset, false, true).y + editor.lineHeight
      dimmedArea.subtract(Area(Rectangle(clip.x, top, clip.width, bottom - top)))
    }

    paintDim(editor, g, dimmedArea)
  }
}
