// Stand-in for the IDE host's InlineBanner: a message with a status and links that run actions, as a Swing panel.
package com.intellij.ui

import java.awt.Color
import java.awt.FlowLayout
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JLabel
import javax.swing.JPanel

class InlineBanner(message: String, val status: EditorNotificationPanel.Status) : JPanel(FlowLayout(FlowLayout.LEFT)) {
  private val messageLabel = JLabel(message)

  constructor(status: EditorNotificationPanel.Status) : this("", status)

  init {
    add(messageLabel)
  }

  val message: String get() = messageLabel.text

  fun setMessage(message: String): InlineBanner = apply { messageLabel.text = message }

  fun showCloseButton(show: Boolean): InlineBanner = this

  fun addAction(name: String, action: Runnable): InlineBanner = apply {
    add(JLabel(name).apply {
      foreground = Color.BLUE
      addMouseListener(object : MouseAdapter() {
        override fun mouseClicked(e: MouseEvent) = action.run()
      })
    })
  }
}
