// Stand-in for the IDE host's ComponentWithBrowseButton: a component with a "..." button beside it.
package com.intellij.openapi.ui

import com.intellij.openapi.Disposable
import java.awt.BorderLayout
import java.awt.event.ActionListener
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel

open class ComponentWithBrowseButton<T : JComponent>(val childComponent: T, listener: ActionListener?) : JPanel(BorderLayout()), Disposable {
  /**
   * A plain text button, whereas the IDE uses a fixed-size icon button.
   */
  val button: JButton = JButton("...")

  init {
    add(childComponent, BorderLayout.CENTER)
    add(button, BorderLayout.EAST)
    listener?.let { button.addActionListener(it) }
  }

  fun addActionListener(listener: ActionListener) = button.addActionListener(listener)

  override fun dispose() {}
}
