// Stand-in for the IDE host's inlay presentations: a tree of texts and icons, some with a tooltip or a click listener.
package com.intellij.codeInsight.hints.presentation

import com.intellij.codeInsight.hints.InlayPresentationFactory
import com.intellij.openapi.editor.Editor
import java.awt.Color
import java.awt.Point
import java.awt.event.MouseEvent
import javax.swing.Icon

open class InlayPresentation(
  val children: List<InlayPresentation> = emptyList(),
  val text: String? = null,
  val icon: Icon? = null,
  val tooltip: String? = null,
  private val clickListener: InlayPresentationFactory.ClickListener? = null,
) {
  /** A click on the presentation at [event]'s point: the innermost listener under it hears it. */
  fun mouseClicked(event: MouseEvent) {
    children.forEach { it.mouseClicked(event) }
    clickListener?.onClick(event, Point(event.point))
  }

  /** Every presentation of this tree, this one first. */
  fun flatten(): List<InlayPresentation> = listOf(this) + children.flatMap { it.flatten() }
}

class PresentationFactory(private val editor: Editor) {
  fun text(text: String): InlayPresentation = InlayPresentation(text = text)

  fun seq(vararg presentations: InlayPresentation): InlayPresentation = InlayPresentation(presentations.toList())

  fun withTooltip(tooltip: String, base: InlayPresentation): InlayPresentation = InlayPresentation(listOf(base), tooltip = tooltip)

  fun referenceOnHover(base: InlayPresentation, clickListener: InlayPresentationFactory.ClickListener): InlayPresentation =
    InlayPresentation(listOf(base), clickListener = clickListener)
}

class ScaleAwarePresentationFactory(private val editor: Editor, private val delegate: PresentationFactory) {
  fun lineCentered(presentation: InlayPresentation): InlayPresentation = InlayPresentation(listOf(presentation))

  fun container(presentation: InlayPresentation, padding: InlayPresentationFactory.Padding?, roundedCorners: InlayPresentationFactory.RoundedCorners?,
                background: Color?): InlayPresentation = InlayPresentation(listOf(presentation))

  fun smallScaledIcon(icon: Icon): InlayPresentation = InlayPresentation(icon = icon)

  fun inset(presentation: InlayPresentation, left: Int = 0, right: Int = 0, top: Int = 0, down: Int = 0): InlayPresentation =
    InlayPresentation(listOf(presentation))
}
