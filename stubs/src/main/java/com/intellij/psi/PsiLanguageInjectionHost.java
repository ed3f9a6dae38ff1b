// Stand-in for the IDE host's PsiLanguageInjectionHost: an element whose text may hold another language.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
}
