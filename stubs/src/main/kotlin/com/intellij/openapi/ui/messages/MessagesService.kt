// Stand-in for the IDE host's MessagesService: message dialogs as real option dialogs (printed, with the default option, where there is no display) and the password prompt of Messages.
package com.intellij.openapi.ui.messages

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DoNotAskOption
import com.intellij.openapi.ui.InputValidator
import com.intellij.openapi.ui.Messages
import java.awt.Component
import java.awt.GraphicsEnvironment
import javax.swing.Icon
import javax.swing.JOptionPane

open class MessagesService {
  /** The index of the option chosen. */
  open fun showMessageDialog(project: Project?, parentComponent: Component?, message: String, title: String, options: Array<String>,
                             defaultOptionIndex: Int, focusedOptionIndex: Int, icon: Icon?, doNotAskOption: DoNotAskOption?,
                             alwaysUseIdeaUI: Boolean, helpId: String?): Int {
    if (GraphicsEnvironment.isHeadless()) {
      println("$title: $message")
      return defaultOptionIndex
    }
    return JOptionPane.showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, icon,
                                        options, options.getOrNull(defaultOptionIndex))
  }

  open fun showPasswordDialog(project: Project?, message: String, title: String, icon: Icon?, validator: InputValidator?): String? =
    Messages.showPasswordDialog(project, message, title, icon, validator)

  companion object {
    private val instance = MessagesService()

    @JvmStatic fun getInstance(): MessagesService = instance
  }
}
