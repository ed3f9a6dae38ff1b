// Stand-in for the IDE host's PsiCompiledElement: an element read from a compiled file.
package com.intellij.psi;

public interface PsiCompiledElement extends PsiElement {
}
