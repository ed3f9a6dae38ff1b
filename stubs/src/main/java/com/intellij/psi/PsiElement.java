// Stand-in for the IDE host's PsiElement: a node of a file's syntax tree.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.search.SearchScope;

public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  Project getProject();

  PsiFile getContainingFile();

  boolean isValid();

  boolean isPhysical();

  PsiElement getNavigationElement();

  TextRange getTextRange();

  SearchScope getUseScope();

  /** The syntax tree node below this element; none where the host stand-in has no syntax tree. */
  default ASTNode getNode() {
    return null;
  }

  default Language getLanguage() {
    return Language.ANY;
  }

  default PsiElement getParent() {
    return null;
  }

  /** The element this one stands in: an injected file's host, else the parent. */
  default PsiElement getContext() {
    return getParent();
  }

  default PsiElement[] getChildren() {
    return EMPTY_ARRAY;
  }

  default PsiElement getFirstChild() {
    return null;
  }

  default PsiElement getLastChild() {
    return null;
  }

  default PsiElement getNextSibling() {
    return null;
  }

  default PsiElement getPrevSibling() {
    return null;
  }

  default String getText() {
    return "";
  }

  default int getTextOffset() {
    return getTextRange().getStartOffset();
  }

  default int getTextLength() {
    return getTextRange().getLength();
  }

  default PsiReference getReference() {
    return null;
  }

  default PsiReference[] getReferences() {
    PsiReference reference = getReference();
    return reference == null ? PsiReference.EMPTY_ARRAY : new PsiReference[]{reference};
  }

  default void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  default PsiElement replace(PsiElement newElement) {
    throw new UnsupportedOperationException("No syntax tree to replace in");
  }
}
