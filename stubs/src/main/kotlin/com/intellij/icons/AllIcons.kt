// Stand-in for the IDE host's icons: blank placeholders of the icon size.
package com.intellij.icons

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

object AllIcons {
  object General {
    @JvmField val ArrowRight: Icon = BlankIcon(16)
  }
}

private class BlankIcon(private val size: Int) : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth(): Int = size
  override fun getIconHeight(): Int = size
}
