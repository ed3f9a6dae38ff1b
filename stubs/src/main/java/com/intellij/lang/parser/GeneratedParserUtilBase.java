// Stand-in for the IDE host's GeneratedParserUtilBase: the helpers a generated parser's util class inherits.
package com.intellij.lang.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;

public class GeneratedParserUtilBase {
  public static boolean isWhitespaceOrComment(PsiBuilder builder, IElementType type) {
    return type != null && builder.isWhitespaceOrComment(type);
  }
}
