// Stand-in for the IDE host's JBList: a Swing list that shows a text while it is empty.
package com.intellij.ui.components

import java.awt.Graphics
import javax.swing.JList
import javax.swing.ListModel

open class JBList<T>(model: ListModel<T>) : JList<T>(model) {
  private var emptyText = ""

  fun setExpandableItemsEnabled(enabled: Boolean) {}

  fun setEmptyText(text: String) {
    emptyText = text
  }

  override fun paintComponent(g: Graphics) {
    super.paintComponent(g)
    if (model.size == 0) g.drawString(emptyText, 8, g.fontMetrics.ascent + 8)
  }
}
