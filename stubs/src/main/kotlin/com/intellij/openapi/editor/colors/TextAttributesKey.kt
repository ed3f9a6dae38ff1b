// Stand-in for the IDE host's text attribute keys and the default colours of languages: one fixed scheme.
package com.intellij.openapi.editor.colors

import com.intellij.openapi.editor.markup.TextAttributes

class TextAttributesKey private constructor(val externalName: String, private val attributes: TextAttributes?, private val fallback: TextAttributesKey?) {
  /** Its own attributes, else those of the key it falls back to. */
  val defaultAttributes: TextAttributes get() = attributes ?: fallback?.defaultAttributes ?: TextAttributes(java.awt.Color.BLACK)

  companion object {
    @JvmStatic fun createTextAttributesKey(externalName: String, fallback: TextAttributesKey): TextAttributesKey =
      TextAttributesKey(externalName, null, fallback)

    internal fun withAttributes(externalName: String, attributes: TextAttributes) = TextAttributesKey(externalName, attributes, null)
  }
}
