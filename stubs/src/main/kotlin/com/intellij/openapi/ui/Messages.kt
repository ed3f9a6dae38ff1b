// Stand-in for the IDE host's Messages: the password dialog asks on the console (stdout, then a line of stdin).
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import javax.swing.Icon

interface InputValidatorEx : InputValidator {
  /** The error shown for [inputString], or null when it is valid. */
  fun getErrorText(inputString: String): String?

  override fun checkInput(inputString: String): Boolean = getErrorText(inputString) == null
}

object Messages {
  const val OK: Int = 0

  @JvmStatic fun showErrorDialog(message: String, title: String) = showErrorDialog(null, message, title)
  const val YES: Int = 0
  const val NO: Int = 1

  /** Where there is no display the answer is [headlessYesNoAnswer] (No unless a test sets it). */
  @JvmStatic var headlessYesNoAnswer: Int = NO

  /** Where there is no display the input typed is [headlessInputAnswer] (none, a cancel, unless a test sets it). */
  @JvmStatic var headlessInputAnswer: String? = null

  @JvmStatic fun getWarningIcon(): Icon? = javax.swing.UIManager.getIcon("OptionPane.warningIcon")

  /** A real Yes/No dialog; [YES] or [NO]. */
  @JvmStatic fun showYesNoDialog(project: Project?, message: String, title: String, icon: Icon?): Int {
    if (java.awt.GraphicsEnvironment.isHeadless()) return headlessYesNoAnswer.also { println("$title: $message") }
    val answer = javax.swing.JOptionPane.showConfirmDialog(null, message, title, javax.swing.JOptionPane.YES_NO_OPTION,
                                                           javax.swing.JOptionPane.WARNING_MESSAGE, icon)
    return if (answer == javax.swing.JOptionPane.YES_OPTION) YES else NO
  }

  /** A real message dialog; printed where there is no display. */
  @JvmStatic fun showInfoMessage(component: java.awt.Component?, message: String, title: String) {
    if (java.awt.GraphicsEnvironment.isHeadless()) println("$title: $message")
    else javax.swing.JOptionPane.showMessageDialog(component, message, title, javax.swing.JOptionPane.INFORMATION_MESSAGE)
  }

  /** A real error dialog; printed where there is no display. */
  @JvmStatic fun showErrorDialog(component: java.awt.Component?, message: String, title: String) {
    if (java.awt.GraphicsEnvironment.isHeadless()) println("$title: $message")
    else javax.swing.JOptionPane.showMessageDialog(component, message, title, javax.swing.JOptionPane.ERROR_MESSAGE)
  }

  @JvmStatic fun showWarningDialog(message: String, title: String) {
    if (java.awt.GraphicsEnvironment.isHeadless()) println("$title: $message")
    else javax.swing.JOptionPane.showMessageDialog(null, message, title, javax.swing.JOptionPane.WARNING_MESSAGE)
  }

  /** The text typed, asked again while [validator] refuses it; null when cancelled; where there is no display, [headlessInputAnswer]. */
  @JvmStatic fun showInputDialog(component: java.awt.Component?, message: String, title: String, icon: Icon?, initialValue: String?,
                                 validator: InputValidator?): String? {
    if (java.awt.GraphicsEnvironment.isHeadless()) return headlessInputAnswer.also { println("$title: $message") }
    var value = initialValue
    while (true) {
      value = javax.swing.JOptionPane.showInputDialog(component, message, title, javax.swing.JOptionPane.QUESTION_MESSAGE, icon, null, value)
                as String? ?: return null
      if (validator == null || validator.canClose(value)) return value
    }
  }

  @JvmStatic fun showInputDialog(message: String, title: String, icon: Icon?, initialValue: String?, validator: InputValidator?): String? =
    showInputDialog(null as java.awt.Component?, message, title, icon, initialValue, validator)

  @JvmStatic fun showInputDialog(project: Project?, message: String, title: String, icon: Icon?): String? =
    showInputDialog(null as java.awt.Component?, message, title, icon, null, null)

  /** The line typed, asked again while [validator] refuses it; null (cancelled) at the end of input. */
  @JvmStatic fun showPasswordDialog(project: Project?, message: String, title: String, icon: Icon?, validator: InputValidator?): String? {
    val input = System.`in`.bufferedReader()
    while (true) {
      println("$title: $message")
      val line = input.readLine() ?: return null
      if (validator == null || validator.canClose(line)) return line
      println((validator as? InputValidatorEx)?.getErrorText(line) ?: "Not valid")
    }
  }
}
