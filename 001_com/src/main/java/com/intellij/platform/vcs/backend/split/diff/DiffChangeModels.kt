package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.util.Range
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.util.Key
import com.jetbrains.rd.ide.model.DiffLineMappingRange
import com.jetbrains.rd.ide.model.DiffMarkerType

internal val LOG = logger<SideBySideMappingSync>()

/**
 * A change block of a side-by-side diff, as a block highlighter carries it to the frontend. Both sides of one change share
 * [changeId].
 */
data class SideBySideChangeModel(
  val changeId: Long,
  val isEmptyRange: Boolean,
  val isEOF: Boolean,
  val type: DiffMarkerType,
  val isExcluded: Boolean,
  val isSkipped: Boolean,
)

/**
 * A change block of a unified diff, as a block highlighter carries it to the frontend.
 */
data class UnifiedChangeModel(
  val changeId: Long,
  val isEmptyRange: Boolean,
  val isEOF: Boolean,
  val type: DiffMarkerType,
)

internal val SIDE_BY_SIDE_CHANGE_MODEL = Key.create<SideBySideChangeModel>("vcs.diff.side.by.side.change.model")
internal val UNIFIED_CHANGE_MODEL = Key.create<UnifiedChangeModel>("vcs.diff.unified.change.model")

fun RangeHighlighter.setSideBySideChangeModel(model: SideBySideChangeModel) = putUserData(SIDE_BY_SIDE_CHANGE_MODEL, model)

fun RangeHighlighter.setUnifiedChangeModel(model: UnifiedChangeModel) = putUserData(UNIFIED_CHANGE_MODEL, model)

internal fun Range.toModel(): DiffLineMappingRange = DiffLineMappingRange(start1, end1, start2, end2)
