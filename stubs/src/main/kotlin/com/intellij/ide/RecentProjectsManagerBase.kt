// Stand-in for the IDE host's RecentProjectsManagerBase: a recent project's icon, blank here.
package com.intellij.ide

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

class RecentProjectsManagerBase {
  fun getProjectIcon(path: String, isProjectValid: Boolean, iconSize: Int): Icon = ImageIcon(BufferedImage(iconSize, iconSize, BufferedImage.TYPE_INT_ARGB))

  companion object {
    private val instance = RecentProjectsManagerBase()

    @JvmStatic fun getInstanceEx(): RecentProjectsManagerBase = instance
  }
}
