// Stand-in for the IDE host's PsiBuilderFactory.
package com.intellij.lang;

import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;

public class PsiBuilderFactory {
  private static final PsiBuilderFactory INSTANCE = new PsiBuilderFactory();

  /**
   * A static instance here; the host's is an application service.
   */
  public static PsiBuilderFactory getInstance() {
    return INSTANCE;
  }

  public PsiBuilder createBuilder(ParserDefinition parserDefinition, Lexer lexer, CharSequence text) {
    return new PsiBuilderImpl(parserDefinition, lexer, text);
  }
}
