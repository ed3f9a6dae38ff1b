// Stand-in for the IDE host's insertion of a chosen completion variant: the file and its document, with the
// variant's text standing from startOffset to tailOffset; insert handlers change the document from there.
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiFile

class InsertionContext(val file: PsiFile, val document: Document, val startOffset: Int, val tailOffset: Int)

fun interface InsertHandler<T : LookupElement> {
  fun handleInsert(context: InsertionContext, item: T)
}
