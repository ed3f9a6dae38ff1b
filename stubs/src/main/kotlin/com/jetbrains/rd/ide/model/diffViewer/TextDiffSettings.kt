// Stand-in for the remote-development protocol model of a text diff viewer's settings.
package com.jetbrains.rd.ide.model.diffViewer

import com.jetbrains.rd.ide.model.DiffFoldingSettings

enum class DiffHighlightPolicy { BY_LINE, BY_WORD, BY_WORD_SPLIT, BY_CHAR, DO_NOT_HIGHLIGHT }

enum class DiffIgnorePolicy { DEFAULT, TRIM_WHITESPACES, IGNORE_WHITESPACES }

data class TextDiffSettings(val highlightPolicy: DiffHighlightPolicy, val ignorePolicy: DiffIgnorePolicy, val foldingSettings: DiffFoldingSettings)

/** A diff viewer of the backend as a frontend sees it. */
abstract class DiffViewerModel

/** The content of one side: the remote editor that shows it. */
data class DiffContentModel(val editorId: String)

class TwoSideDiffViewerModel(
  val content1: DiffContentModel,
  val content2: DiffContentModel,
  val settings: com.jetbrains.rd.util.reactive.OptProperty<TextDiffSettings> = com.jetbrains.rd.util.reactive.OptProperty(),
) : DiffViewerModel()
