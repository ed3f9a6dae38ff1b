// Stand-in for the IDE host's FlexAdapter: a Lexer over a FlexLexer.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.io.IOException;
import java.io.UncheckedIOException;

public class FlexAdapter extends Lexer {
  private final FlexLexer myFlex;
  private CharSequence myBuffer;
  private IElementType myTokenType;
  private int myState;

  public FlexAdapter(FlexLexer flex) {
    myFlex = flex;
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myFlex.reset(buffer, startOffset, endOffset, initialState);
    advance();
  }

  @Override
  public int getState() {
    return myState;
  }

  @Override
  public IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myFlex.getTokenStart();
  }

  @Override
  public int getTokenEnd() {
    return myFlex.getTokenEnd();
  }

  @Override
  public void advance() {
    // An IOException from the lexer is rethrown unchecked here, whereas the host's FlexAdapter
    // ends the text with one bad-character token instead.
    try {
      myState = myFlex.yystate();
      myTokenType = myFlex.advance();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public CharSequence getBufferSequence() {
    return myBuffer;
  }
}
