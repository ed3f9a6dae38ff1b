// Stand-in for the IDE host's PsiParser: builds a syntax tree from a PsiBuilder's tokens.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface PsiParser {
  ASTNode parse(IElementType root, PsiBuilder builder);
}
