// Stand-in for the IDE host's ASTNode: a node of a syntax tree built by a language's parser.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface ASTNode {
  IElementType getElementType();

  String getText();

  TextRange getTextRange();

  int getStartOffset();

  int getTextLength();

  ASTNode getTreeParent();

  ASTNode getFirstChildNode();

  ASTNode getLastChildNode();

  ASTNode getTreeNext();

  ASTNode getTreePrev();

  ASTNode[] getChildren(TokenSet filter);

  ASTNode findChildByType(IElementType type);

  PsiElement getPsi();

  void addChild(ASTNode child, ASTNode anchorBefore);

  void removeChild(ASTNode child);

  /** Removes the children from {@code first} up to, not including, {@code firstNotToRemove} (null: to the end). */
  void removeRange(ASTNode first, ASTNode firstNotToRemove);

  void replaceChild(ASTNode oldChild, ASTNode newChild);
}
