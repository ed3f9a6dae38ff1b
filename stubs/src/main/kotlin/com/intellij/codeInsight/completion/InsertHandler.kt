// Stand-in for the IDE host's insert handlers: what a chosen completion variant does to the document, in place of its lookup string.
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.editor.Document

fun interface InsertHandler<T : LookupElement> {
  fun handleInsert(context: InsertionContext, item: T)
}

/** The [document] a variant was inserted into, as the text from [startOffset] to [tailOffset]. */
class InsertionContext(val document: Document, val startOffset: Int, val tailOffset: Int)
