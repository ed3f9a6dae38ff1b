// Stand-in for the IDE host's PsiBuilder: the tokens of a text, and markers that make them into a tree.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface PsiBuilder {
  /** The current token, whitespace and comments skipped; null at the end. */
  IElementType getTokenType();

  String getTokenText();

  int getCurrentOffset();

  void advanceLexer();

  boolean eof();

  /** The raw token {@code steps} away from the current position, whitespace and comments included. */
  IElementType rawLookup(int steps);

  int rawTokenTypeStart(int steps);

  CharSequence getOriginalText();

  boolean isWhitespaceOrComment(IElementType type);

  Marker mark();

  void error(String message);

  ASTNode getTreeBuilt();

  interface Marker {
    void done(IElementType type);

    void drop();

    void error(String message);
  }
}
