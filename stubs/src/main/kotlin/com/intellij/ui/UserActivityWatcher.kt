// Stand-in for the IDE host's UserActivityWatcher: tells its listeners of each edit made in the fields of a registered component.
package com.intellij.ui

import java.awt.Container
import javax.swing.AbstractButton
import javax.swing.JComboBox
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent

class UserActivityWatcher {
  private val listeners = mutableListOf<() -> Unit>()

  fun addUserActivityListener(listener: () -> Unit) {
    listeners += listener
  }

  /** Watches the text fields, buttons and combo boxes in [component]. */
  fun register(component: Container) {
    when (component) {
      is JTextComponent -> component.document.addDocumentListener(object : DocumentListener {
        override fun insertUpdate(e: DocumentEvent) = fire()
        override fun removeUpdate(e: DocumentEvent) = fire()
        override fun changedUpdate(e: DocumentEvent) = fire()
      })
      is AbstractButton -> component.addItemListener { fire() }
      is JComboBox<*> -> component.addItemListener { fire() }
      else -> component.components.filterIsInstance<Container>().forEach(::register)
    }
  }

  private fun fire() = listeners.forEach { it() }
}
