// Stand-in for the IDE host's ConsoleView: text printed with a kind, shown in a component.
package com.intellij.execution.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import javax.swing.JComponent

interface ConsoleView : Disposable {
  val component: JComponent

  fun print(text: String, contentType: ConsoleViewContentType)

  fun clear()

  fun createConsoleActions(): Array<AnAction>
}

enum class ConsoleViewContentType { NORMAL_OUTPUT, ERROR_OUTPUT, SYSTEM_OUTPUT }
