// Stand-in for the IDE host's PsiErrorElement: where the parser reported a syntax error.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
  String getErrorDescription();
}
