// Stand-in for the IDE host's PsiComment.
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}
