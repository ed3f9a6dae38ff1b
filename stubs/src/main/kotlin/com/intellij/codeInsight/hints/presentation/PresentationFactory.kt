// Stand-in for the IDE host's inlay presentations: what an inlay shows (its text, colours, tooltip) and what a click on it does.
package com.intellij.codeInsight.hints.presentation

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.colors.TextAttributesKey

interface InlayPresentation {
  val text: String
  val tooltip: String? get() = null

  fun mouseClicked() {}
}

class PresentationFactory(val editor: Editor) {
  fun text(text: String, attributesKey: TextAttributesKey? = null): InlayPresentation = Text(text, attributesKey)

  fun roundWithBackground(base: InlayPresentation): InlayPresentation = base

  fun withTooltip(tooltip: String, base: InlayPresentation): InlayPresentation = object : InlayPresentation by base {
    override val tooltip: String = tooltip
  }

  fun onClick(base: InlayPresentation, onClick: () -> Unit): InlayPresentation = object : InlayPresentation by base {
    override fun mouseClicked() = onClick()
  }

  private class Text(override val text: String, val attributesKey: TextAttributesKey?) : InlayPresentation {
    override fun toString(): String = text
  }
}
