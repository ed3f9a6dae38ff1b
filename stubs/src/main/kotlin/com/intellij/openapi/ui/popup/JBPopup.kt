// Stand-in for the IDE host's component popups: a window showing a component; with no display, the popups shown are kept,
// so that a test can read them.
package com.intellij.openapi.ui.popup

import com.intellij.openapi.project.Project
import java.awt.GraphicsEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JDialog

class ComponentPopupBuilder internal constructor(private val content: JComponent) {
  fun createPopup(): JBPopup = JBPopup(content)
}

class JBPopup internal constructor(val content: JComponent) {
  fun showCenteredInCurrentWindow(project: Project) {
    if (GraphicsEnvironment.isHeadless()) {
      shown += this
      return
    }
    JDialog().apply {
      contentPane.add(content)
      pack()
      setLocationRelativeTo(null)
      isVisible = true
    }
  }

  companion object {
    /** The popups shown where there is no display. */
    val shown: MutableList<JBPopup> = CopyOnWriteArrayList()
  }
}
