// Stand-in for the IDE host's PsiPlace: an element, or a range (relative to it) inside it.
package com.intellij.psi

import com.intellij.openapi.util.TextRange

data class PsiPlace(val element: PsiElement, val range: TextRange?)
