// Stand-in for the IDE host's ColorUtil and JBColor: whether a color, or the theme, is dark.
package com.intellij.ui

import com.intellij.util.ui.UIUtil
import java.awt.Color

object ColorUtil {
  /** A color whose perceived brightness is below the middle. */
  @JvmStatic fun isDark(color: Color): Boolean = (0.299 * color.red + 0.587 * color.green + 0.114 * color.blue) < 128
}

object JBColor {
  @JvmStatic fun isBright(): Boolean = !ColorUtil.isDark(UIUtil.getPanelBackground())
}
