// Stand-in for the IDE host's syntax tree nodes: composite nodes, leaves and a file's root, with their PSI.
package com.intellij.psi.impl.source.tree

import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.lang.ASTNode
import com.intellij.lang.ParserDefinition
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

abstract class TreeElement(private val type: IElementType) : ASTNode {
  internal var parent: CompositeElement? = null
  internal var next: TreeElement? = null
  internal var prev: TreeElement? = null
  protected var cachedPsi: PsiElement? = null

  override fun getElementType(): IElementType = type
  override fun getTreeParent(): CompositeElement? = parent
  override fun getTreeNext(): TreeElement? = next
  override fun getTreePrev(): TreeElement? = prev

  /**
   * Each call walks the preceding siblings and the ancestors to sum the offset, while the IDE's
   * nodes cache their offsets; the sum comes out the same.
   */
  override fun getStartOffset(): Int {
    var offset = parent?.startOffset ?: 0
    var sibling = prev
    while (sibling != null) {
      offset += sibling.textLength
      sibling = sibling.prev
    }
    return offset
  }

  override fun getTextRange(): TextRange = startOffset.let { TextRange(it, it + textLength) }

  override fun getPsi(): PsiElement = cachedPsi ?: createPsi().also { cachedPsi = it }

  fun setPsi(psi: PsiElement) {
    cachedPsi = psi
  }

  /** The parser definition the tree was built with, kept at its root. */
  protected fun definition(): ParserDefinition? {
    var node: TreeElement = this
    while (true) {
      (node as? CompositeElement)?.parserDefinition?.let { return it }
      node = node.parent ?: return null
    }
  }

  protected abstract fun createPsi(): PsiElement

  override fun toString(): String = "$type('$text')"
}

class LeafElement(type: IElementType, private val leafText: String) : TreeElement(type) {
  override fun getText(): String = leafText
  override fun getTextLength(): Int = leafText.length
  override fun getFirstChildNode(): ASTNode? = null
  override fun getLastChildNode(): ASTNode? = null
  override fun getChildren(filter: TokenSet?): Array<ASTNode> = emptyArray()
  override fun findChildByType(type: IElementType): ASTNode? = null
  override fun addChild(child: ASTNode, anchorBefore: ASTNode?) = throw UnsupportedOperationException("A leaf has no children")
  override fun removeChild(child: ASTNode) = throw UnsupportedOperationException("A leaf has no children")
  override fun removeRange(first: ASTNode, firstNotToRemove: ASTNode?) = throw UnsupportedOperationException("A leaf has no children")
  override fun replaceChild(oldChild: ASTNode, newChild: ASTNode) = throw UnsupportedOperationException("A leaf has no children")

  override fun createPsi(): PsiElement = when {
    elementType == TokenType.WHITE_SPACE || definition()?.whitespaceTokens?.contains(elementType) == true -> PsiWhiteSpaceImpl(this)
    definition()?.commentTokens?.contains(elementType) == true -> PsiCommentImpl(this)
    else -> LeafPsiElement(this)
  }
}

open class CompositeElement(type: IElementType) : TreeElement(type) {
  private var first: TreeElement? = null
  private var last: TreeElement? = null
  var parserDefinition: ParserDefinition? = null
  var errorMessage: String? = null

  override fun getText(): String = buildString { forEachChild { append(it.text) } }
  /**
   * The length is summed anew on each call, where the IDE's composite nodes cache it.
   */
  override fun getTextLength(): Int {
    var length = 0
    forEachChild { length += it.textLength }
    return length
  }

  private inline fun forEachChild(action: (TreeElement) -> Unit) {
    var child = first
    while (child != null) {
      action(child)
      child = child.next
    }
  }

  override fun getFirstChildNode(): TreeElement? = first
  override fun getLastChildNode(): TreeElement? = last

  override fun getChildren(filter: TokenSet?): Array<ASTNode> =
    buildList { forEachChild { if (filter == null || filter.contains(it.elementType)) add(it) } }.toTypedArray()

  override fun findChildByType(type: IElementType): ASTNode? {
    forEachChild { if (it.elementType == type) return it }
    return null
  }

  internal fun rawAddChild(child: TreeElement) = addChild(child, null)

  /**
   * Tree edits here only relink nodes: this stub needs no write action and sends no PSI change
   * events, both of which the IDE's tree changes involve.
   */
  override fun addChild(child: ASTNode, anchorBefore: ASTNode?) {
    child as TreeElement
    child.parent?.removeChild(child)
    val before = anchorBefore as TreeElement?
    child.parent = this
    child.next = before
    child.prev = if (before == null) last else before.prev
    if (child.prev == null) first = child else child.prev!!.next = child
    if (before == null) last = child else before.prev = child
  }

  override fun removeChild(child: ASTNode) {
    child as TreeElement
    if (child.prev == null) first = child.next else child.prev!!.next = child.next
    if (child.next == null) last = child.prev else child.next!!.prev = child.prev
    child.parent = null
    child.next = null
    child.prev = null
  }

  override fun removeRange(first: ASTNode, firstNotToRemove: ASTNode?) {
    var child: ASTNode? = first
    while (child != null && child != firstNotToRemove) {
      val following = child.treeNext
      removeChild(child)
      child = following
    }
  }

  override fun replaceChild(oldChild: ASTNode, newChild: ASTNode) {
    val anchor = oldChild.treeNext
    removeChild(oldChild)
    addChild(newChild, anchor)
  }

  override fun createPsi(): PsiElement = when {
    elementType == TokenType.ERROR_ELEMENT -> PsiErrorElementImpl(this)
    else -> definition()?.createElement(this) ?: ASTWrapperPsiElement(this)
  }
}

/** A file's root: its PSI is the file. */
class FileElement(type: IElementType) : CompositeElement(type) {
  override fun createPsi(): PsiElement = throw IllegalStateException("A file's root has the file as its PSI")

  val psiFile: PsiFile? get() = cachedPsi as? PsiFile
}

open class LeafPsiElement(node: ASTNode) : ASTWrapperPsiElement(node)

class PsiWhiteSpaceImpl(node: ASTNode) : LeafPsiElement(node), PsiWhiteSpace

class PsiCommentImpl(node: ASTNode) : LeafPsiElement(node), PsiComment

class PsiErrorElementImpl(node: CompositeElement) : ASTWrapperPsiElement(node), PsiErrorElement {
  override fun getErrorDescription(): String = (node as CompositeElement).errorMessage.orEmpty()
}
