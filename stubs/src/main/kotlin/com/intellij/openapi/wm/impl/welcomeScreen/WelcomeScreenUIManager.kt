// Stand-in for the IDE host's welcome screen colours: the background of the panels on it.
package com.intellij.openapi.wm.impl.welcomeScreen

import java.awt.Color
import javax.swing.UIManager

object WelcomeScreenUIManager {
  @JvmStatic fun getMainAssociatedComponentBackground(): Color? = UIManager.getColor("Panel.background")
}
