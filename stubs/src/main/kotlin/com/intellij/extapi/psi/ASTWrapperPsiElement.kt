// Stand-in for the IDE host's ASTWrapperPsiElement: PSI over a syntax tree node, navigating by the tree.
package com.intellij.extapi.psi

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.NavigatablePsiElement
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.ResolveState
import com.intellij.psi.impl.source.tree.FileElement
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.SearchScope
import com.intellij.psi.tree.IElementType

open class ASTWrapperPsiElement(private val myNode: ASTNode) : NavigatablePsiElement {
  override fun getNode(): ASTNode = myNode

  override fun getLanguage(): Language = myNode.elementType.language

  override fun getParent(): PsiElement? = myNode.treeParent?.psi

  override fun getChildren(): Array<PsiElement> = myNode.getChildren(null).map { it.psi }.toTypedArray()

  override fun getFirstChild(): PsiElement? = myNode.firstChildNode?.psi

  override fun getLastChild(): PsiElement? = myNode.lastChildNode?.psi

  override fun getNextSibling(): PsiElement? = myNode.treeNext?.psi

  override fun getPrevSibling(): PsiElement? = myNode.treePrev?.psi

  override fun getText(): String = myNode.text

  override fun getTextRange(): TextRange = myNode.textRange

  override fun getTextOffset(): Int = myNode.startOffset

  override fun getTextLength(): Int = myNode.textLength

  override fun getContainingFile(): PsiFile? {
    var node: ASTNode? = myNode
    while (node != null && node !is FileElement) node = node.treeParent
    return (node as FileElement?)?.psiFile
  }

  override fun getProject(): Project? = containingFile?.project

  /**
   * Always true in this stub, unlike the IDE, where an element stops being valid once its file is
   * invalidated.
   */
  override fun isValid(): Boolean = true

  override fun isPhysical(): Boolean = containingFile?.isPhysical ?: false

  override fun getNavigationElement(): PsiElement = this

  override fun getUseScope(): SearchScope = LocalSearchScope(containingFile ?: this)

  open fun processDeclarations(processor: PsiScopeProcessor, state: ResolveState, lastParent: PsiElement?, place: PsiElement): Boolean = true

  override fun replace(newElement: PsiElement): PsiElement {
    myNode.treeParent.replaceChild(myNode, newElement.node)
    return newElement.node.psi
  }

  protected fun findChildByType(type: IElementType): PsiElement? = myNode.findChildByType(type)?.psi

  protected fun findLastChildByType(type: IElementType): PsiElement? = myNode.getChildren(null).lastOrNull { it.elementType == type }?.psi

  /**
   * Gives the element type alone, while the IDE's ASTWrapperPsiElement gives its class's simple
   * name followed by the type in parentheses.
   */
  override fun toString(): String = myNode.elementType.toString()
}
