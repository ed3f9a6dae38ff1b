// Stand-in for the IDE host's PsiReference: a range of an element's text that refers to something.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public interface PsiReference {
  PsiElement getElement();

  TextRange getRangeInElement();
}
