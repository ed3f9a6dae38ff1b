// Stand-in for the IDE host's EditorHyperlinkSupport: the text of a document's line.
package com.intellij.execution.impl

import com.intellij.openapi.editor.Document

object EditorHyperlinkSupport {
  @JvmStatic fun getLineText(document: Document, lineNumber: Int, includeEol: Boolean): String {
    val end = document.getLineEndOffset(lineNumber)
    val endWithEol = if (includeEol && end < document.textLength) end + 1 else end
    return document.immutableCharSequence.substring(document.getLineStartOffset(lineNumber), endWithEol)
  }
}
