// Stand-in for the IDE host's DocumentListener and DocumentEvent: told before and after a document's text changes.
package com.intellij.openapi.editor.event

import com.intellij.openapi.editor.Document

class DocumentEvent(val document: Document)

interface DocumentListener {
  fun beforeDocumentChange(event: DocumentEvent) {}

  fun documentChanged(event: DocumentEvent) {}
}
