// Stand-in for the IDE host's TokenSet: a set of element types.
package com.intellij.psi.tree;

import com.intellij.psi.TokenType;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet();
  public static final TokenSet WHITE_SPACE = new TokenSet(TokenType.WHITE_SPACE);

  private final Set<IElementType> myTypes;

  private TokenSet(IElementType... types) {
    myTypes = new LinkedHashSet<>(Arrays.asList(types));
  }

  public static TokenSet create(IElementType... types) {
    return new TokenSet(types);
  }

  public boolean contains(IElementType type) {
    return myTypes.contains(type);
  }

  /**
   * In the order first given; the host orders them by type index.
   */
  public IElementType[] getTypes() {
    return myTypes.toArray(new IElementType[0]);
  }
}
