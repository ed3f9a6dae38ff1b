// Stand-in for the IDE host's whenTextChanged: listens to the text of a field with a browse button.
package com.intellij.openapi.observable.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer

/** [listener] is told of each change of the field's text until [parentDisposable] is disposed. */
fun com.intellij.openapi.ui.TextFieldWithBrowseButton.whenTextChanged(parentDisposable: Disposable?, listener: (javax.swing.event.DocumentEvent) -> Unit) {
  val documentListener = object : javax.swing.event.DocumentListener {
    override fun insertUpdate(e: javax.swing.event.DocumentEvent) = listener(e)
    override fun removeUpdate(e: javax.swing.event.DocumentEvent) = listener(e)
    override fun changedUpdate(e: javax.swing.event.DocumentEvent) = listener(e)
  }
  textField.document.addDocumentListener(documentListener)
  parentDisposable?.let { Disposer.register(it, Disposable { textField.document.removeDocumentListener(documentListener) }) }
}
