package com.intellij.platform.vcs.frontend.split.diff

import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.platform.vcs.backend.split.diff.UNIFIED_CHANGE_MODEL
import com.intellij.platform.vcs.backend.split.diff.UnifiedChangeModel
import com.intellij.util.IntPair

/**
 * The change model the backend's block highlighter carries.
 */
fun getUnifiedChangeModel(highlighter: RangeHighlighter): UnifiedChangeModel? = highlighter.getUserData(UNIFIED_CHANGE_MODEL)

/**
 * A change block of a unified diff editor, from its block highlighter.
 */
class UnifiedChangedBlock(val highlighter: RangeHighlighter, val model: UnifiedChangeModel) {
  fun isValid(): Boolean = highlighter.isValid

  /**
   * Lines [first, second) of the block; an empty block at the end of the document starts after its last line.
   */
  fun getLineRange(): IntPair {
    val document = highlighter.document
    val line1 = if (model.isEmptyRange && model.isEOF) document.lineCount else document.getLineNumber(highlighter.startOffset)
    val line2 = if (model.isEmptyRange) line1 else document.getLineNumber(highlighter.endOffset) + 1
    return IntPair(line1, line2)
  }
}
