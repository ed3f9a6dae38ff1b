// Stand-in for the IDE host's AnimatedIcon: the host stand-in draws no animation, its default is a blank icon.
package com.intellij.ui

import java.awt.image.BufferedImage
import javax.swing.ImageIcon

class AnimatedIcon private constructor() {
  companion object {
    /** The client property that lets an animated icon animate in a list's renderer. */
    @JvmField val ANIMATION_IN_RENDERER_ALLOWED: Any = "ANIMATION_IN_RENDERER_ALLOWED"
  }

  object Default {
    @JvmField val INSTANCE: javax.swing.Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
  }
}
