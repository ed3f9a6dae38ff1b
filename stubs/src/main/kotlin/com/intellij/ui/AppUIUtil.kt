// Stand-in for the IDE host's AppUIUtil: the host stand-in has no application icon to give a window.
package com.intellij.ui

import java.awt.Window

object AppUIUtil {
  @JvmStatic fun updateAppWindowIcon(window: Window) {}
}
