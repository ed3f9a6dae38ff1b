// Stand-in for the IDE host's RemoteServersDeploymentManager: only the message panel shown for a server node without details.
package com.intellij.remoteServer.impl.runtime.ui

import javax.swing.JComponent
import javax.swing.JLabel

object RemoteServersDeploymentManager {
  /** A panel that shows one line of text. */
  class MessagePanel {
    private val label = JLabel()

    val component: JComponent get() = label

    fun setEmptyText(text: String) {
      label.text = text
    }
  }

  @JvmStatic
  fun createMessagePanel(): MessagePanel = MessagePanel()
}
