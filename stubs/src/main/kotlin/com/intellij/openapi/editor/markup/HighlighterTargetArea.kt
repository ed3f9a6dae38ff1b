// Stand-in for the IDE host's HighlighterTargetArea: a highlighter marks its exact range or the whole lines of it.
package com.intellij.openapi.editor.markup

enum class HighlighterTargetArea { EXACT_RANGE, LINES_IN_RANGE }
