package com.intellij.platform.vcs.impl.frontend.ui

import com.intellij.diff.tools.util.DiffSplitter
import com.intellij.diff.tools.util.side.TwosideTextDiffViewer
import com.intellij.diff.util.Side
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserStructuralNode
import com.intellij.openapi.vcs.changes.ui.paintDim
import java.awt.Graphics
import java.awt.Polygon
import java.awt.Rectangle
import java.awt.geom.Area
import javax.swing.JComponent

/**
 * Paints the divider of a two-side diff as [original] does, then dims it outside the band that joins the hunk's base lines
 * on the left to its current lines on the right.
 */
internal class DimmedDividerPainter(
  private val original: DiffSplitter.Painter?,
  private val viewer: TwosideTextDiffViewer,
  private val lines: ChangesBrowserStructuralNode.DiffLines,
) : DiffSplitter.Painter {
  override fun paint(g: Graphics, divider: JComponent) {
    original?.paint(g, divider)
    val left = viewer.getEditor(Side.LEFT)
    val right = viewer.getEditor(Side.RIGHT)
    val band = Polygon(intArrayOf(0, divider.width, divider.width, 0),
                       intArrayOf(y(left, lines.base.start), y(right, lines.current.start), y(right, lines.current.end), y(left, lines.base.end)), 4)
    val dimmed = Area(Rectangle(0, 0, divider.width, divider.height))
    dimmed.subtract(Area(band))
    paintDim(left, g, dimmed)
  }

  /**
   * The top of [line] in the divider's coordinates, which scroll with the editor.
   */
  private fun y(editor: Editor, line: Int): Int = editor.logicalPositionToXY(LogicalPosition(line, 0)).y - editor.scrollingModel.visibleArea.y
}
