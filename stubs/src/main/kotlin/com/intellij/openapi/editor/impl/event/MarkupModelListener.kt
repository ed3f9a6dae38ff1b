// Stand-in for the IDE host's MarkupModelListener: told when a highlighter is added, removed or changed.
package com.intellij.openapi.editor.impl.event

import com.intellij.openapi.editor.ex.RangeHighlighterEx

interface MarkupModelListener {
  fun afterAdded(highlighter: RangeHighlighterEx) {}

  fun afterRemoved(highlighter: RangeHighlighterEx) {}

  fun attributesChanged(highlighter: RangeHighlighterEx, renderersChanged: Boolean, fontStyleChanged: Boolean, foregroundColorChanged: Boolean) {}
}
