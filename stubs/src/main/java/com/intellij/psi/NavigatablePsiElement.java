// Stand-in for the IDE host's NavigatablePsiElement.
package com.intellij.psi;

public interface NavigatablePsiElement extends PsiElement {
}
