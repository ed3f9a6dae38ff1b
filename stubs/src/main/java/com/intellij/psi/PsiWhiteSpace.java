// Stand-in for the IDE host's PsiWhiteSpace.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
