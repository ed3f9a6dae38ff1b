// Stand-in for the IDE host's MessageUtil: a yes/no question in a real dialog; where there is no display its text goes to stdout and the answer is no.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import java.awt.GraphicsEnvironment
import javax.swing.Icon
import javax.swing.JOptionPane

object MessageUtil {
  @JvmStatic
  fun showYesNoDialog(title: String, message: String, project: Project?, yesText: String, noText: String, icon: Icon?): Boolean {
    if (GraphicsEnvironment.isHeadless()) {
      println("$title: $message [$yesText] [$noText] -> $noText")
      return false
    }
    val options = arrayOf(yesText, noText)
    return JOptionPane.showOptionDialog(null, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon, options, noText) == 0
  }
}
