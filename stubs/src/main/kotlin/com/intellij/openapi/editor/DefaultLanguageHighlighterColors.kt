// Stand-in for the IDE host's DefaultLanguageHighlighterColors: the keys languages fall back to, in the host's one scheme.
package com.intellij.openapi.editor

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.TextAttributes
import java.awt.Color

object DefaultLanguageHighlighterColors {
  @JvmField val KEYWORD: TextAttributesKey = TextAttributesKey.withAttributes("DEFAULT_KEYWORD", TextAttributes(Color(0, 0, 128)))
  @JvmField val INLINE_REFACTORING_SETTINGS_DEFAULT: com.intellij.openapi.editor.colors.ColorKey =
    com.intellij.openapi.editor.colors.ColorKey.createColorKey("INLINE_REFACTORING_SETTINGS_DEFAULT", Color(230, 230, 230))
}
