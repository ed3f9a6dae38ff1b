// Stand-in for the IDE host's NamedColorUtil: the look and feel's named colours.
package com.intellij.util.ui

import java.awt.Color
import javax.swing.UIManager

object NamedColorUtil {
  @JvmStatic fun getInactiveTextColor(): Color = UIManager.getColor("textInactiveText") ?: Color.GRAY
}
