// Stand-in for the IDE host's PsiElement: a node of a file's syntax tree.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.search.SearchScope;

public interface PsiElement {
  Project getProject();

  PsiFile getContainingFile();

  boolean isValid();

  boolean isPhysical();

  PsiElement getNavigationElement();

  TextRange getTextRange();

  SearchScope getUseScope();
}
