// Stand-in for the IDE host's DialogWrapper: a real modal JDialog with its center panel and buttons; with no display, it prints its text to stdout instead.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Container
import java.awt.GraphicsEnvironment
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel
import javax.swing.text.JTextComponent

abstract class DialogWrapper(project: Project?) {
  var title: String = ""
  private var dialog: JDialog? = null
  private lateinit var centerPanel: JComponent

  val okAction: Action = object : AbstractAction("OK") {
    override fun actionPerformed(e: ActionEvent?) {
      dialog?.dispose()
    }
  }

  protected abstract fun createCenterPanel(): JComponent

  protected open fun createActions(): Array<Action> = arrayOf(okAction)

  protected fun init() {
    centerPanel = createCenterPanel()
  }

  fun show() {
    if (GraphicsEnvironment.isHeadless()) {
      println(title)
      texts(centerPanel).forEach(::println)
      return
    }
    val buttons = JPanel().apply { createActions().forEach { add(JButton(it)) } }
    dialog = JDialog(null as java.awt.Frame?, title, true).apply {
      contentPane.add(centerPanel, BorderLayout.CENTER)
      contentPane.add(buttons, BorderLayout.SOUTH)
      pack()
      setLocationRelativeTo(null)
      isVisible = true
    }
  }

  private fun texts(component: Component): List<String> = when (component) {
    is JTextComponent -> listOf(component.text)
    is Container -> component.components.flatMap(::texts)
    else -> emptyList()
  }
}
