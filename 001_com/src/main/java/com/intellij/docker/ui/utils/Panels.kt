package com.intellij.docker.ui.utils

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.ui.CollectionComboBoxModel
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Container
import java.awt.event.ContainerEvent
import java.awt.event.ContainerListener
import java.awt.event.ItemListener
import javax.swing.AbstractButton
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus

/**
 * Runs [onActivity] in [scope] after each edit a person makes anywhere in this component (text typed, a box ticked, an
 * item chosen), also in components added later, until [parentDisposable] is disposed.
 */
@ApiStatus.Internal
fun JComponent.installActivityListener(parentDisposable: Disposable, scope: CoroutineScope, onActivity: suspend () -> Unit) {
  var active = true
  Disposer.register(parentDisposable) { active = false }
  val fire = { if (active) scope.launch { onActivity() } }
  val documentListener = object : DocumentListener {
    override fun insertUpdate(e: DocumentEvent) { fire() }
    override fun removeUpdate(e: DocumentEvent) { fire() }
    override fun changedUpdate(e: DocumentEvent) { fire() }
  }
  val itemListener = ItemListener { fire() }
  val containerListener = object : ContainerListener {
    override fun componentAdded(e: ContainerEvent) = watch(e.child)
    override fun componentRemoved(e: ContainerEvent) {}

    fun watch(component: Component) {
      when (component) {
        is JTextComponent -> component.document.addDocumentListener(documentListener)
        is AbstractButton -> component.addItemListener(itemListener)
        is JComboBox<*> -> component.addItemListener(itemListener)
      }
      if (component is Container && component !is JComboBox<*>) {
        component.addContainerListener(this)
        component.components.forEach(::watch)
      }
    }
  }
  containerListener.watch(this)
}

/** Selects the first item that [predicate] accepts, where there is one. */
@ApiStatus.Internal
fun <T> CollectionComboBoxModel<T>.selectBy(predicate: (T) -> Boolean) {
  items.firstOrNull(predicate)?.let { selectedItem = it }
}

/** This component with [label] before it. */
@ApiStatus.Internal
fun JComponent.wrapToLabeledComponent(label: String): JComponent = JPanel(BorderLayout(6, 0)).also {
  it.add(JLabel(label).apply { labelFor = this@wrapToLabeledComponent }, BorderLayout.WEST)
  it.add(this, BorderLayout.CENTER)
}

/** Shows [content] in [wrapper] in place of what it showed. */
@ApiStatus.Internal
fun setContent(wrapper: JPanel, content: JComponent) {
  wrapper.removeAll()
  wrapper.add(content, BorderLayout.CENTER)
  wrapper.revalidate()
  wrapper.repaint()
}
