// Part of the host stand-in: the syntax tree node of an element whose PSI a plug-in stand-in builds by hand (YAML, JSON), read
// through its PSI; the tree is not edited through it.
package com.intellij.host

import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

class PsiTreeNode(private val psi: PsiElement, private val type: IElementType) : ASTNode {
  override fun getElementType(): IElementType = type
  override fun getText(): String = psi.text
  override fun getTextRange(): TextRange = psi.textRange
  override fun getStartOffset(): Int = psi.textRange.startOffset
  override fun getTextLength(): Int = psi.textLength
  override fun getTreeParent(): ASTNode? = psi.parent?.node
  override fun getFirstChildNode(): ASTNode? = psi.firstChild?.node
  override fun getLastChildNode(): ASTNode? = psi.lastChild?.node
  override fun getTreeNext(): ASTNode? = psi.nextSibling?.node
  override fun getTreePrev(): ASTNode? = psi.prevSibling?.node
  override fun getChildren(filter: TokenSet?): Array<ASTNode> =
    generateSequence(psi.firstChild) { it.nextSibling }.mapNotNull { it.node }.filter { filter == null || filter.contains(it.elementType) }.toList().toTypedArray()
  override fun findChildByType(type: IElementType): ASTNode? = getChildren(TokenSet.create(type)).firstOrNull()
  override fun getPsi(): PsiElement = psi
  /**
   * Editing throws here, whereas the platform's own tree nodes change the tree in place.
   */
  override fun addChild(child: ASTNode, anchorBefore: ASTNode?) = unsupported()
  override fun removeChild(child: ASTNode) = unsupported()
  override fun removeRange(first: ASTNode, firstNotToRemove: ASTNode?) = unsupported()
  override fun replaceChild(oldChild: ASTNode, newChild: ASTNode) = unsupported()
  private fun unsupported(): Nothing = throw UnsupportedOperationException("This tree is edited through its PSI or its document")
  override fun equals(other: Any?): Boolean = other is PsiTreeNode && other.psi == psi
  override fun hashCode(): Int = psi.hashCode()
}
