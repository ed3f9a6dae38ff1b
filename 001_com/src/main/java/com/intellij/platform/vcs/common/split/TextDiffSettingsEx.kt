/*
 * Converts diff text settings between the IDE's own types and the rd protocol model types, in both
 * directions. Policy enums map constant by constant, and folding settings pass through
 * FoldingModelSupport.Settings. copySettingsFromModel writes model values into an existing
 * settings object, while toRdModel builds a new model object from local settings.
 */
package com.intellij.platform.vcs.common.split

import com.intellij.diff.tools.util.FoldingModelSupport
import com.intellij.diff.tools.util.base.HighlightPolicy
import com.intellij.diff.tools.util.base.IgnorePolicy
import com.intellij.diff.tools.util.base.TextDiffSettingsHolder
import com.intellij.diff.tools.util.base.TextDiffViewerUtil
import com.intellij.diff.util.Side
import com.jetbrains.rd.ide.model.DiffFoldingSettings
import com.jetbrains.rd.ide.model.DiffSide
import com.jetbrains.rd.ide.model.diffViewer.DiffHighlightPolicy
import com.jetbrains.rd.ide.model.diffViewer.DiffIgnorePolicy
import com.jetbrains.rd.ide.model.diffViewer.TextDiffSettings

/**
 * Mutates copyTo in place and writes only highlight policy, ignore policy, context range and
 * expand-by-default; any other fields of copyTo keep their current values.
 */
internal fun copySettingsFromModel(model: TextDiffSettings, copyTo: TextDiffSettingsHolder.TextDiffSettings) {
  copyTo.highlightPolicy = model.highlightPolicy.toPolicy()
  copyTo.ignorePolicy = model.ignorePolicy.toPolicy()

  val foldingSettings = model.foldingSettings.fromRdModel()

  copyTo.contextRange = foldingSettings.range
  copyTo.isExpandByDefault = foldingSettings.defaultExpanded
}

internal fun TextDiffSettingsHolder.TextDiffSettings.toRdModel(): TextDiffSettings {
  return TextDiffSettings(
    highlightPolicy.toRdModel(),
    ignorePolicy.toRdModel(),
    toFoldingRdModel()
  )
}

internal fun TextDiffSettingsHolder.TextDiffSettings.toFoldingRdModel(): DiffFoldingSettings {
  // Folding values are taken from TextDiffViewerUtil.getFoldingModelSettings rather than read
  // field by field, then repacked into the model type.
  return TextDiffViewerUtil.getFoldingModelSettings(this).toRdModel()
}

internal fun FoldingModelSupport.Settings.toRdModel(): DiffFoldingSettings {
  return DiffFoldingSettings(range, defaultExpanded)
}

internal fun DiffFoldingSettings.fromRdModel(): FoldingModelSupport.Settings {
  return FoldingModelSupport.Settings(contextRange, isExpandByDefault)
}

internal fun IgnorePolicy.toRdModel(): DiffIgnorePolicy {
  // Because of the else branch, a round trip through toPolicy can return DEFAULT instead of the
  // original value, and new IgnorePolicy constants compile without a mapping.
  return when (this) {
    IgnorePolicy.DEFAULT -> DiffIgnorePolicy.DEFAULT
    IgnorePolicy.TRIM_WHITESPACES -> DiffIgnorePolicy.TRIM_WHITESPACES
    IgnorePolicy.IGNORE_WHITESPACES -> DiffIgnorePolicy.IGNORE_WHITESPACES
    // policies without a model counterpart fall back to the default
    else -> DiffIgnorePolicy.DEFAULT
  }
}

internal fun HighlightPolicy.toRdModel(): DiffHighlightPolicy {
  // This when has no else, so a new constant in either highlight enum breaks compilation until it
  // is mapped here and in the reverse function.
  return when (this) {
    HighlightPolicy.BY_LINE -> DiffHighlightPolicy.BY_LINE
    HighlightPolicy.BY_WORD -> DiffHighlightPolicy.BY_WORD
    HighlightPolicy.BY_WORD_SPLIT -> DiffHighlightPolicy.BY_WORD_SPLIT
    HighlightPolicy.BY_CHAR -> DiffHighlightPolicy.BY_CHAR
    HighlightPolicy.DO_NOT_HIGHLIGHT -> DiffHighlightPolicy.DO_NOT_HIGHLIGHT
  }
}

internal fun DiffIgnorePolicy.toPolicy(): IgnorePolicy {
  return when (this) {
    DiffIgnorePolicy.DEFAULT -> IgnorePolicy.DEFAULT
    DiffIgnorePolicy.TRIM_WHITESPACES -> IgnorePolicy.TRIM_WHITESPACES
    DiffIgnorePolicy.IGNORE_WHITESPACES -> IgnorePolicy.IGNORE_WHITESPACES
  }
}

internal fun DiffHighlightPolicy.toPolicy(): HighlightPolicy {
  return when (this) {
    DiffHighlightPolicy.BY_LINE -> HighlightPolicy.BY_LINE
    DiffHighlightPolicy.BY_WORD -> HighlightPolicy.BY_WORD
    DiffHighlightPolicy.BY_WORD_SPLIT -> HighlightPolicy.BY_WORD_SPLIT
    DiffHighlightPolicy.BY_CHAR -> HighlightPolicy.BY_CHAR
    DiffHighlightPolicy.DO_NOT_HIGHLIGHT -> HighlightPolicy.DO_NOT_HIGHLIGHT
  }
}

internal fun DiffSide.fromModel(): Side {
  // Any value other than LEFT maps to RIGHT, and toModel below mirrors this rule.
  return if (this == DiffSide.LEFT) Side.LEFT else Side.RIGHT
}

internal fun Side.toModel(): DiffSide {
  return if (this == Side.LEFT) DiffSide.LEFT else DiffSide.RIGHT
}
