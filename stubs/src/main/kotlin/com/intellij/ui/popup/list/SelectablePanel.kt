// Stand-in for the IDE host's SelectablePanel: a panel that paints its selection colour as a rounded background.
package com.intellij.ui.popup.list

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import javax.swing.JPanel

open class SelectablePanel : JPanel() {
  var selectionArc: Int = 0
  var selectionColor: Color? = null
  var accessibleContextProvider: Component? = null

  override fun paintComponent(g: Graphics) {
    super.paintComponent(g)
    selectionColor?.let {
      g.color = it
      g.fillRoundRect(0, 0, width, height, selectionArc, selectionArc)
    }
  }
}
