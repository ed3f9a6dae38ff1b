package com.intellij.platform.vcs.backend.split

import com.intellij.diff.fragments.DiffFragment
import com.intellij.diff.fragments.LineFragment
import com.intellij.diff.util.DiffDrawUtil
import com.intellij.diff.util.TextDiffType
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.util.Key
import com.jetbrains.rd.ide.model.DiffMarkerType
import com.jetbrains.rd.ide.model.DiffPaintMode

/**
 * The protocol's marker for a diff type; any type but an insertion or a deletion is a modification.
 */
internal fun toMarkerType(type: TextDiffType): DiffMarkerType = when (type) {
  TextDiffType.INSERTED -> DiffMarkerType.INSERTED
  TextDiffType.DELETED -> DiffMarkerType.DELETED
  else -> DiffMarkerType.MODIFIED
}

/**
 * An insertion has no lines on the left, a deletion none on the right.
 */
internal fun getLineFragmentType(fragment: LineFragment): DiffMarkerType = when {
  fragment.startLine1 == fragment.endLine1 -> DiffMarkerType.INSERTED
  fragment.startLine2 == fragment.endLine2 -> DiffMarkerType.DELETED
  else -> DiffMarkerType.MODIFIED
}

internal fun getInnerFragmentType(fragment: DiffFragment): DiffMarkerType = when {
  fragment.startOffset1 == fragment.endOffset1 -> DiffMarkerType.INSERTED
  fragment.startOffset2 == fragment.endOffset2 -> DiffMarkerType.DELETED
  else -> DiffMarkerType.MODIFIED
}

internal fun DiffDrawUtil.PaintMode.toPaintMode(): DiffPaintMode = when (this) {
  DiffDrawUtil.PaintMode.DEFAULT -> DiffPaintMode.DEFAULT
  DiffDrawUtil.PaintMode.DASHED -> DiffPaintMode.DASHED
  DiffDrawUtil.PaintMode.IGNORED -> DiffPaintMode.IGNORED
}

/**
 * A change block of one side of a two-side diff; both sides of one change share [changeId].
 */
internal data class BlockModel(
  val type: DiffMarkerType,
  val changeId: Long,
  val isExcluded: Boolean,
  val isSkipped: Boolean,
  val isEmptyRange: Boolean,
  val isEOF: Boolean,
)

/**
 * The changed lines of one side, painted in [mode] in the editor and [modeGutter] in the gutter.
 */
internal data class LineModel(
  val type: DiffMarkerType,
  val mode: DiffPaintMode,
  val modeGutter: DiffPaintMode,
  val isEmptyRange: Boolean,
  val isEOF: Boolean,
)

/**
 * A changed run of words inside changed lines.
 */
internal data class InnerModel(val type: DiffMarkerType)

private val BLOCK_MODEL = Key.create<BlockModel>("vcs.remote.diff.block.model")
private val LINE_MODEL = Key.create<LineModel>("vcs.remote.diff.line.model")
private val INNER_MODEL = Key.create<InnerModel>("vcs.remote.diff.inner.model")

internal fun getBlockModel(highlighter: RangeHighlighter): BlockModel? = highlighter.getUserData(BLOCK_MODEL)

internal fun setBlockModel(highlighter: RangeHighlighter, model: BlockModel) = highlighter.putUserData(BLOCK_MODEL, model)

internal fun getLineModel(highlighter: RangeHighlighter): LineModel? = highlighter.getUserData(LINE_MODEL)

internal fun setLineModel(highlighter: RangeHighlighter, model: LineModel) = highlighter.putUserData(LINE_MODEL, model)

internal fun getInnerModel(highlighter: RangeHighlighter): InnerModel? = highlighter.getUserData(INNER_MODEL)

internal fun setInnerModel(highlighter: RangeHighlighter, model: InnerModel) = highlighter.putUserData(INNER_MODEL, model)
