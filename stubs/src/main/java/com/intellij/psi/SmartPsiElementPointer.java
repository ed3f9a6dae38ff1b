// Stand-in for the IDE host's SmartPsiElementPointer: a pointer that gives its element back later.
package com.intellij.psi;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();
}
