// Stand-in for the IDE host's text diff settings: how changes are highlighted, which whitespace is ignored, how unchanged lines fold.
package com.intellij.diff.tools.util.base

import com.intellij.diff.tools.util.FoldingModelSupport

enum class HighlightPolicy { BY_LINE, BY_WORD, BY_WORD_SPLIT, BY_CHAR, DO_NOT_HIGHLIGHT }

enum class IgnorePolicy { DEFAULT, TRIM_WHITESPACES, IGNORE_WHITESPACES, IGNORE_WHITESPACES_CHUNKS }

class TextDiffSettingsHolder {
  class TextDiffSettings {
    var highlightPolicy: HighlightPolicy = HighlightPolicy.BY_WORD
    var ignorePolicy: IgnorePolicy = IgnorePolicy.DEFAULT
    /** Unchanged lines kept around a change when the rest folds; -1 folds nothing. */
    var contextRange: Int = 4
    var isExpandByDefault: Boolean = false
  }
}

object TextDiffViewerUtil {
  @JvmStatic fun getFoldingModelSettings(settings: TextDiffSettingsHolder.TextDiffSettings): FoldingModelSupport.Settings =
    FoldingModelSupport.Settings(settings.contextRange, settings.isExpandByDefault)
}
