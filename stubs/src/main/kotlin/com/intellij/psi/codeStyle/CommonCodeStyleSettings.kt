// Stand-in for the IDE host's CommonCodeStyleSettings: only the indent options that a document carries.
package com.intellij.psi.codeStyle

import com.intellij.openapi.editor.Document
import java.util.Collections
import java.util.WeakHashMap

class CommonCodeStyleSettings {
  class IndentOptions {
    fun associateWithDocument(document: Document) {
      byDocument[document] = this
    }

    companion object {
      private val byDocument: MutableMap<Document, IndentOptions> = Collections.synchronizedMap(WeakHashMap())

      @JvmStatic fun retrieveFromAssociatedDocument(document: Document): IndentOptions? = byDocument[document]
    }
  }
}
