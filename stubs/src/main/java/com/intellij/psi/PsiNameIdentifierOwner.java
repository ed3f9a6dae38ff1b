// Stand-in for the IDE host's PsiNameIdentifierOwner.
package com.intellij.psi;

public interface PsiNameIdentifierOwner extends PsiNamedElement {
  PsiElement getNameIdentifier();
}
