// Stand-in for the IDE host's icons: blank placeholders of the icons the code names.
package com.intellij.icons

import javax.swing.Icon
import javax.swing.ImageIcon
import java.awt.image.BufferedImage

object AllIcons {
  object Nodes {
    @JvmField val Alias: Icon = blank()
  }

  private fun blank(): Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
}
