// Stand-in for the IDE host's MessageDialogBuilder: a yes/no question as a real option dialog; with no display it is printed and answered no, as the host stand-in's dialogs are cancelled there.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import java.awt.Component
import java.awt.GraphicsEnvironment
import javax.swing.Icon
import javax.swing.JOptionPane
import javax.swing.UIManager

object MessageDialogBuilder {
  @JvmStatic fun yesNo(title: String, message: String): YesNo = YesNo(title, message)

  class YesNo internal constructor(private val title: String, private val message: String) {
    private var icon: Icon? = null
    private val options = arrayOf("Yes", "No")

    fun icon(icon: Icon?): YesNo = apply { this.icon = icon }

    fun yesText(text: String): YesNo = apply { options[0] = text }

    fun noText(text: String): YesNo = apply { options[1] = text }

    fun guessWindowAndAsk(): Boolean = ask(null as Component?)

    fun asWarning(): YesNo = icon(UIManager.getIcon("OptionPane.warningIcon"))

    fun ask(project: Project?): Boolean = ask(null as Component?)

    fun ask(parent: Component?): Boolean {
      if (GraphicsEnvironment.isHeadless()) {
        println("$title: $message")
        return false
      }
      return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon, options, options[0]) == JOptionPane.YES_OPTION
    }
  }
}
