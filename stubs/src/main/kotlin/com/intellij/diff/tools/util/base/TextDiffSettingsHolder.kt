// Stand-in for the IDE host's text diff settings: how changes are highlighted, which whitespace is ignored, how unchanged lines fold.
package com.intellij.diff.tools.util.base

import com.intellij.diff.comparison.ComparisonPolicy
import com.intellij.diff.tools.util.FoldingModelSupport

enum class HighlightPolicy {
  BY_LINE, BY_WORD, BY_WORD_SPLIT, BY_CHAR, DO_NOT_HIGHLIGHT;

  /** Whether adjacent changed blocks join into one. */
  val isShouldSquash: Boolean get() = this != BY_WORD_SPLIT

  /** Whether the changed words inside changed lines are found. */
  val isFineFragments: Boolean get() = this != BY_LINE && this != DO_NOT_HIGHLIGHT
}

enum class IgnorePolicy {
  DEFAULT, TRIM_WHITESPACES, IGNORE_WHITESPACES, IGNORE_WHITESPACES_CHUNKS;

  val comparisonPolicy: ComparisonPolicy
    get() = when (this) {
      DEFAULT -> ComparisonPolicy.DEFAULT
      TRIM_WHITESPACES -> ComparisonPolicy.TRIM_WHITESPACES
      IGNORE_WHITESPACES, IGNORE_WHITESPACES_CHUNKS -> ComparisonPolicy.IGNORE_WHITESPACES
    }

  /** Whether changed blocks lose the whitespace at their ends. */
  val isShouldTrimChunks: Boolean get() = this == IGNORE_WHITESPACES_CHUNKS
}

class TextDiffSettingsHolder {
  class TextDiffSettings {
    var highlightPolicy: HighlightPolicy = HighlightPolicy.BY_WORD
    var ignorePolicy: IgnorePolicy = IgnorePolicy.DEFAULT
    /** Unchanged lines kept around a change when the rest folds; -1 folds nothing. */
    var contextRange: Int = 4
    var isExpandByDefault: Boolean = false

    companion object {
      private val settings = TextDiffSettings()

      /** The settings of every diff. */
      @JvmStatic fun getSettings(): TextDiffSettings = settings
    }
  }
}

object TextDiffViewerUtil {
  @JvmStatic fun getFoldingModelSettings(settings: TextDiffSettingsHolder.TextDiffSettings): FoldingModelSupport.Settings =
    FoldingModelSupport.Settings(settings.contextRange, settings.isExpandByDefault)
}
