// Stand-in for the IDE host's LightPsiParser: parses into the builder's markers only.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface LightPsiParser {
  void parseLight(IElementType root, PsiBuilder builder);
}
