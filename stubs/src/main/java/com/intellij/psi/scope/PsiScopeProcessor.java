// Stand-in for the IDE host's PsiScopeProcessor.
package com.intellij.psi.scope;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

public interface PsiScopeProcessor {
  boolean execute(PsiElement element, ResolveState state);
}
