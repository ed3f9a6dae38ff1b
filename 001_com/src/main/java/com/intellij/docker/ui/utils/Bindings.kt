package com.intellij.docker.ui.utils

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty0

/**
 * Shows the property's value in the field and writes every edit back to it, until [parentDisposable] is disposed.
 */
fun JTextComponent.bindText(property: KMutableProperty0<String>, parentDisposable: Disposable) {
  text = property.get()
  val listener = object : DocumentListener {
    override fun insertUpdate(e: DocumentEvent) = property.set(text)
    override fun removeUpdate(e: DocumentEvent) = property.set(text)
    override fun changedUpdate(e: DocumentEvent) = property.set(text)
  }
  document.addDocumentListener(listener)
  Disposer.register(parentDisposable) { document.removeDocumentListener(listener) }
}
