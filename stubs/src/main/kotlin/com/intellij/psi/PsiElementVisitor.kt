// Stand-in for the IDE host's PsiElementVisitor.
package com.intellij.psi

abstract class PsiElementVisitor {
  open fun visitElement(element: PsiElement) {}
}
