// Stand-in for the IDE host's EditorNotificationPanel: a banner with a text and its actions as buttons.
package com.intellij.ui

import com.intellij.openapi.fileEditor.FileEditor
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel

class EditorNotificationPanel(val fileEditor: FileEditor?, val status: Status) : JPanel(FlowLayout(FlowLayout.LEFT)) {
  private val label = JLabel().also { add(it) }

  var text: String
    get() = label.text
    set(value) {
      label.text = value
    }

  fun createActionLabel(text: String, action: Runnable): JButton = JButton(text).also {
    it.addActionListener { action.run() }
    add(it)
  }

  enum class Status { Warning }
}
