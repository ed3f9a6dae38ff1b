package com.intellij.docker.ui.components

import java.awt.Color
import java.awt.Graphics
import javax.swing.JTextField
import org.jetbrains.annotations.ApiStatus

/** A text field that shows a gray hint (such as the found program's version) at its right end. */
@ApiStatus.Internal
class JBTextFieldWithHint(columns: Int) : JTextField(columns) {
  var hint: String = ""
    set(value) {
      field = value
      repaint()
    }

  override fun paintComponent(g: Graphics) {
    super.paintComponent(g)
    if (hint.isEmpty()) return
    g.color = Color.GRAY
    val metrics = g.fontMetrics
    g.drawString(hint, width - insets.right - metrics.stringWidth(hint), (height + metrics.ascent - metrics.descent) / 2)
  }
}
