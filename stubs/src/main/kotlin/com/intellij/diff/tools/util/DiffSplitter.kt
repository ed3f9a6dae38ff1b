// Stand-in for the IDE host's DiffSplitter: the two sides of a diff with a divider between them that a painter draws.
package com.intellij.diff.tools.util

import java.awt.BorderLayout
import java.awt.Graphics
import javax.swing.JComponent
import javax.swing.JPanel

class DiffSplitter(first: JComponent, second: JComponent) : JPanel(BorderLayout()) {
  fun interface Painter {
    fun paint(g: Graphics, divider: JComponent)
  }

  val divider: JComponent = object : JComponent() {
    override fun paintComponent(g: Graphics) {
      painter?.paint(g, this)
    }
  }

  var painter: Painter? = null

  init {
    add(first, BorderLayout.WEST)
    add(divider, BorderLayout.CENTER)
    add(second, BorderLayout.EAST)
  }

  fun repaintDivider() = divider.repaint()
}
