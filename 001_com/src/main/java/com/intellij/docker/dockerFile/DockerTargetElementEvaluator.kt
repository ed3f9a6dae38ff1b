/*
 * Makes the platform's target element lookup fall back to the context element when no element was
 * found, otherwise keeping the found element.
 */
package com.intellij.docker.dockerFile

import com.intellij.codeInsight.TargetElementEvaluatorEx2
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerTargetElementEvaluator: TargetElementEvaluatorEx2() {
  override fun adjustElement(editor: Editor?, flags: Int, element: PsiElement?, contextElement: PsiElement?): PsiElement? {
    return element ?: contextElement
  }
}
