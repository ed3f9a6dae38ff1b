// Stand-in for the IDE host's insertion of a chosen completion variant: the file and its document, and where the variant's text
// went in it (from [startOffset] to [tailOffset]).
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiFile

class InsertionContext(val file: PsiFile, val document: Document, val startOffset: Int = 0, val tailOffset: Int = startOffset)

fun interface InsertHandler<T : LookupElement> {
  fun handleInsert(context: InsertionContext, item: T)
}
