// Stand-in for the IDE host's IconManager: every icon the code loads is a blank placeholder.
package com.intellij.ui

import javax.swing.Icon
import javax.swing.ImageIcon
import java.awt.image.BufferedImage

class IconManager private constructor() {
  fun loadRasterizedIcon(path: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): Icon =
    ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))

  fun loadRasterizedIcon(path: String, expUIPath: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): Icon =
    loadRasterizedIcon(path, classLoader, cacheKey, flags)

  companion object {
    private val instance = IconManager()

    @JvmStatic
    fun getInstance(): IconManager = instance
  }
}
