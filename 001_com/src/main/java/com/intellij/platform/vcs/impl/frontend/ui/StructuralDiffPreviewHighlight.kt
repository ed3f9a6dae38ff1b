/*
 * Dims one structural-change hunk inside a unified or two-side text diff viewer, and can move the
 * carets and scroll to it. The current markups are held as a list of disposables: apply disposes
 * that list and builds a new one, and a rediff listener calls apply(false) so the dimming follows
 * recomputed diffs without moving the view. A mouse press or key press in any of the viewer's
 * editors disposes the whole highlight. Disposing the viewer does the same, since the highlight is
 * registered as its child.
 */
package com.intellij.platform.vcs.impl.frontend.ui

import com.intellij.diff.tools.fragmented.UnifiedDiffViewer
import com.intellij.diff.tools.util.DiffSplitter
import com.intellij.diff.tools.util.base.DiffViewerBase
import com.intellij.diff.tools.util.base.DiffViewerListener
import com.intellij.diff.tools.util.side.TwosideTextDiffViewer
import com.intellij.diff.util.DiffUtil
import com.intellij.diff.util.LineRange
import com.intellij.diff.util.Side
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.event.EditorMouseEvent
import com.intellij.openapi.editor.event.EditorMouseListener
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserStructuralNode
import com.intellij.openapi.vcs.changes.ui.STRUCTURAL_DIFF_DIM_HUNK_LINES
import com.intellij.openapi.vcs.changes.ui.highlightStructuralPreview
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.ui.UIUtil
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent

/**
 * In lines, base is the left side and current is the right side; their ends are exclusive, which
 * is why applyUnified reads end - 1.
 */
class StructuralDiffPreviewHighlight(private val viewer: DiffViewerBase,
                                     private val lines: ChangesBrowserStructuralNode.DiffLines) : Disposable {
  /**
   * Holds the dimmed editors and the divider painter; replaced as a whole on each apply, so
   * markups never stack.
   */
  private var markups: List<Disposable> = emptyList()

  private val rediffListener = object : DiffViewerListener() {
    override fun onAfterRediff() = apply(false)
  }

  init {
    viewer.addListener(rediffListener)
    // Ties this highlight's lifetime to the viewer; the rediff listener is removed again in
    // dispose.
    Disposer.register(viewer, this)
    // Repaint the viewer when the dim strength changes.
    repaintOnDimStrengthChange(viewer.component, this)
    for (editor in editors()) {
      editor.addEditorMouseListener(object : EditorMouseListener {
        override fun mousePressed(event: EditorMouseEvent) {
          // The listener was added with this highlight as parent, so disposing here also
          // unregisters it.
          Disposer.dispose(this@StructuralDiffPreviewHighlight)
        }
      }, this)
      val keyListener = object : KeyAdapter() {
        override fun keyPressed(event: KeyEvent) = Disposer.dispose(this@StructuralDiffPreviewHighlight)
      }
      editor.contentComponent.addKeyListener(keyListener)
      // A plain AWT key listener has no disposable parent, so its removal is registered
      // explicitly.
      Disposer.register(this, Disposable { editor.contentComponent.removeKeyListener(keyListener) })
    }
  }

  /**
   * @param scroll move the caret and scroll to the hunk; not done on re-diff.
   */
  @RequiresEdt
  fun apply(scroll: Boolean) {
    ThreadingAssertions.softAssertEventDispatchThread()
    // Clearing first keeps a re-diff from leaving the previous markups in place under the new
    // ones.
    clearMarkups()

    markups = when (viewer) {
      is UnifiedDiffViewer -> applyUnified(viewer, scroll)
      is TwosideTextDiffViewer -> applyTwoside(viewer, scroll)
      else -> emptyList()
    }
  }

  private fun applyUnified(viewer: UnifiedDiffViewer, scroll: Boolean): List<Disposable> {
    // A pure insertion has an empty base, so the start comes from the current side; a pure
    // deletion takes its end from the base side. For example, base 10..12 and current 10..13 give
    // start = transfer(LEFT, 10) and end = transfer(RIGHT, 12).
    val start = if (lines.base.isEmpty) viewer.transferLineToOnesideStrict(Side.RIGHT, lines.current.start)
    else viewer.transferLineToOnesideStrict(Side.LEFT, lines.base.start)
    val end = if (lines.current.isEmpty) viewer.transferLineToOnesideStrict(Side.LEFT, lines.base.end - 1)
    else viewer.transferLineToOnesideStrict(Side.RIGHT, lines.current.end - 1)
    // A negative start or an end before the start yields no markup and no scrolling.
    if (start < 0 || end < start) return emptyList()

    val editor = viewer.editor
    if (scroll) {
      // end is inclusive here, so end + 1 turns it back into an exclusive range.
      val hunkRange = LineRange(start, end + 1)
      moveCaret(editor, hunkRange)
      scrollTo(editor, hunkRange)
    }
    return listOfNotNull(editor.dimLines(LineRange(start, end + 1)))
  }

  private fun applyTwoside(viewer: TwosideTextDiffViewer, scroll: Boolean): List<Disposable> {
    if (scroll) {
      moveCaret(viewer.getEditor(Side.LEFT), lines.base)
      moveCaret(viewer.getEditor(Side.RIGHT), lines.current)
      // Scroll to the modified side (or the side that still has the lines, for pure deletions).
      if (lines.current.isEmpty) scrollTo(viewer.getEditor(Side.LEFT), lines.base)
      else scrollTo(viewer.getEditor(Side.RIGHT), lines.current)
    }
    // Editors whose range is out of bounds are dropped by listOfNotNull, as is a missing splitter.
    return listOfNotNull(
      viewer.getEditor(Side.LEFT).dimLines(lines.base),
      viewer.getEditor(Side.RIGHT).dimLines(lines.current),
      dimDivider(viewer),
    )
  }

  /** Replaces the divider painter with a dimmed one until disposed. */
  private fun dimDivider(viewer: TwosideTextDiffViewer): Disposable? {
    val splitter = UIUtil.findComponentOfType(viewer.component, DiffSplitter::class.java) ?: return null
    val original = splitter.painter
    val painter = DimmedDividerPainter(original, viewer, lines)
    splitter.painter = painter
    splitter.repaintDivider()
    return Disposable {
      // Restores the original painter only if no other painter replaced this one in the meantime.
      if (splitter.painter === painter) splitter.painter = original
      splitter.repaintDivider()
    }
  }

  /** Dims [range] on one editor; null when the range is out of bounds. Empty ranges pass no text range. */
  private fun Editor.dimLines(range: LineRange): Disposable? {
    // end equal to lineCount is allowed because the end is exclusive.
    if (range.end > document.lineCount) return null
    val textRange = if (range.isEmpty) null else DiffUtil.getLinesRange(document, range.start, range.end)
    val disposable = highlightStructuralPreview(this, textRange, true, true) ?: return null
    // Mark the structural-hunk lines on the editor; removed again on disposal.
    putUserData(STRUCTURAL_DIFF_DIM_HUNK_LINES, range)
    return Disposable {
      Disposer.dispose(disposable)
      // The identity check keeps this disposal from clearing a mark that a newer highlight has put
      // on the editor.
      if (getUserData(STRUCTURAL_DIFF_DIM_HUNK_LINES) === range) putUserData(STRUCTURAL_DIFF_DIM_HUNK_LINES, null)
    }
  }

  private fun moveCaret(editor: Editor, range: LineRange) {
    // Clamps to the last line; when lineCount is 0 the line is -1 and the caret is left where it
    // is.
    val line = range.start.coerceAtMost(editor.document.lineCount - 1)
    if (line >= 0) editor.caretModel.moveToLogicalPosition(LogicalPosition(line, 0))
  }

  private fun scrollTo(editor: Editor, range: LineRange) {
    if (range.isEmpty || range.start >= editor.document.lineCount) return
    val visibleArea = editor.scrollingModel.visibleArea
    val startY = editor.logicalPositionToXY(LogicalPosition(range.start, 0)).y
    val endY = editor.logicalPositionToXY(LogicalPosition(range.end, 0)).y
    // Center the hunk when it fits the viewport, otherwise show from the start of the hunk
    // with a little lead-in context above it.
    val targetY = when {
      // With startY 1000, endY 1200 and a height of 600, the target is (2200 - 600) / 2 = 800,
      // which puts the hunk's middle at 1100, the middle of the 800..1400 viewport. A taller hunk
      // starts two line heights above its first line instead.
      endY - startY < visibleArea.height -> (startY + endY - visibleArea.height) / 2
      else -> startY - 2 * editor.lineHeight
    }
    editor.scrollingModel.scrollVertically(targetY.coerceAtLeast(0))
  }

  private fun editors(): List<Editor> = when (viewer) {
    is UnifiedDiffViewer -> listOf(viewer.editor)
    is TwosideTextDiffViewer -> viewer.editors
    else -> emptyList()
  }

  private fun clearMarkups() {
    markups.forEach(Disposer::dispose)
    markups = emptyList()
  }

  override fun dispose() {
    viewer.removeListener(rediffListener)
    clearMarkups()
  }
}
