// Stand-in for the IDE host's quick fix on one element: applying it hands the element to invoke.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class LocalQuickFixOnPsiElement implements LocalQuickFix {
  private final PsiElement myStartElement;

  protected LocalQuickFixOnPsiElement(PsiElement element) {
    myStartElement = element;
  }

  public abstract String getText();

  @Override
  public String getName() {
    return getText();
  }

  public abstract void invoke(Project project, PsiFile psiFile, PsiElement startElement, PsiElement endElement);

  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
    invoke(project, myStartElement.getContainingFile(), myStartElement, myStartElement);
  }
}
