// Stand-in for the IDE host's TargetElementEvaluatorEx2: a language's say in which element an action at the caret targets.
package com.intellij.codeInsight

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement

abstract class TargetElementEvaluatorEx2 {
  open fun adjustElement(editor: Editor?, flags: Int, element: PsiElement?, contextElement: PsiElement?): PsiElement? = element
}
