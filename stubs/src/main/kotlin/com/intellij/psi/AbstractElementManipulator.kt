// Stand-in for the IDE host's element manipulators: they change a range of an element's text.
package com.intellij.psi

import com.intellij.openapi.util.TextRange

abstract class AbstractElementManipulator<T : PsiElement> {
  abstract fun handleContentChange(element: T, range: TextRange, newContent: String): T?
}
