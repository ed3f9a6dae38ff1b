// Stand-in for the IDE host's CustomHighlighterRenderer: paints a highlighter itself, before or after the text.
package com.intellij.openapi.editor.markup

import com.intellij.openapi.editor.Editor
import java.awt.Graphics

enum class CustomHighlighterOrder { BEFORE_BACKGROUND, BEFORE_TEXT, AFTER_TEXT }

fun interface CustomHighlighterRenderer {
  fun paint(editor: Editor, highlighter: RangeHighlighter, g: Graphics)

  fun getOrder(): CustomHighlighterOrder = CustomHighlighterOrder.BEFORE_TEXT
}
