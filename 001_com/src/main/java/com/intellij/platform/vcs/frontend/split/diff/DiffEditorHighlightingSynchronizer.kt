/*
 * While the lifetime lasts, the editor's markup model is watched for new highlighters, and the
 * ones already present are walked as well. Each highlighter that carries a unified change model
 * gets a custom renderer. That renderer fills the block's lines in a translucent color picked by
 * the block's marker type.
 */
package com.intellij.platform.vcs.frontend.split.diff

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.RangeHighlighterEx
import com.intellij.openapi.editor.impl.event.MarkupModelListener
import com.intellij.openapi.editor.markup.CustomHighlighterRenderer
import com.intellij.openapi.rd.createNestedDisposable
import com.jetbrains.rd.ide.model.DiffMarkerType
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Color

/**
 * Paints the change blocks that the backend's block highlighters mark in a diff editor, while [lifetime] lasts. The
 * backend sends the blocks without attributes, so the frontend gives each its diff color.
 */
internal class DiffEditorHighlightingSynchronizer(lifetime: Lifetime, private val editor: EditorEx) {
  init {
    // The listener is added before the existing highlighters are walked, so one added in between
    // is not missed. A highlighter reached both ways just gets its renderer set twice.
    editor.markupModel.addMarkupModelListener(lifetime.createNestedDisposable(), object : MarkupModelListener {
      override fun afterAdded(highlighter: RangeHighlighterEx) = paintBlock(highlighter)
    })
    // The range from 0 to the text length covers every highlighter in the document.
    editor.markupModel.processRangeHighlightersOverlappingWith(0, editor.document.textLength) {
      paintBlock(it)
      // Returning true keeps the walk going over the rest.
      true
    }
  }

  private fun paintBlock(highlighter: RangeHighlighterEx) {
    // Highlighters without a unified change model are other highlights and are left as they are.
    val model = getUnifiedChangeModel(highlighter) ?: return
    highlighter.customRenderer = blockRenderer(model.type)
  }

  /**
   * The type is fixed when the renderer is set, but the line range is read again on each paint, so
   * it follows edits; if the model is gone, nothing is drawn.
   */
  private fun blockRenderer(type: DiffMarkerType) = CustomHighlighterRenderer { editor, highlighter, g ->
    val block = UnifiedChangedBlock(highlighter, getUnifiedChangeModel(highlighter) ?: return@CustomHighlighterRenderer)
    val lines = block.getLineRange()
    val clip = g.clipBounds ?: return@CustomHighlighterRenderer
    g.color = when (type) {
      DiffMarkerType.INSERTED -> INSERTED_COLOR
      DiffMarkerType.DELETED -> DELETED_COLOR
      DiffMarkerType.MODIFIED -> MODIFIED_COLOR
    }
    // An empty block is drawn as a line between two lines.
    val top = lineToY(editor, lines.first)
    val height = if (lines.first == lines.second) 2 else lineToY(editor, lines.second) - top
    g.fillRect(clip.x, top, clip.width, height)
  }

  private fun lineToY(editor: Editor, line: Int): Int {
    val lineCount = editor.document.lineCount
    if (line >= lineCount && lineCount > 0) {
      return lineToY(editor, lineCount - 1) + (line - lineCount + 1) * editor.lineHeight
    }
    return editor.logicalPositionToXY(LogicalPosition(line, 0)).y
  }

  private companion object {
    /**
     * The alpha of 0x40 keeps the text under the fill visible.
     */
    val INSERTED_COLOR = Color(0x5C, 0xB8, 0x5C, 0x40)
    val DELETED_COLOR = Color(0xD9, 0x53, 0x4F, 0x40)
    val MODIFIED_COLOR = Color(0x42, 0x8B, 0xCA, 0x40)
  }
}
