package com.intellij.openapi.vcs.changes.ui

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import java.awt.Graphics
import java.awt.Rectangle
import java.awt.geom.Area
import javax.swing.JComponent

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
