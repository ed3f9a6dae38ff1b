// Stand-in for the IDE host's SmartPsiFileRange: a range of a file, held with the element it was made from.
package com.intellij.psi

import com.intellij.openapi.util.Segment
import com.intellij.openapi.util.TextRange

/** [range] is an absolute range in the file of [element]. */
data class SmartPsiFileRange(val element: PsiElement, val range: Segment?)

/** The range of [element], or [rangeInElement] (relative to the element) within it. */
fun createSmartFileRange(element: PsiElement, rangeInElement: TextRange? = null): SmartPsiFileRange =
  SmartPsiFileRange(element, rangeInElement?.shiftRight(element.textRange.startOffset) ?: element.textRange)

fun PsiElement.createSmartFileRange(): SmartPsiFileRange = createSmartFileRange(this, null)

fun findElement(range: SmartPsiFileRange): PsiElement? = range.element.takeIf { it.isValid }
