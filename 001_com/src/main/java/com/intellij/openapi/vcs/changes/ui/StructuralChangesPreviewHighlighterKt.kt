@file:JvmName("StructuralChangesPreviewHighlighterKt")

package com.intellij.openapi.vcs.changes.ui

import com.intellij.diff.util.LineRange
import com.intellij.openapi.util.Key
import org.jetbrains.annotations.ApiStatus

/**
 * User-data key holding the LineRange of hunk lines to dim in the structural diff.
 */
@ApiStatus.Internal
internal val STRUCTURAL_DIFF_DIM_HUNK_LINES: Key<LineRange> = Key.create("vcs.structural.diff.dim.hunk.lines")
