// Stand-in for the IDE host's PsiTreeUtil and the PSI offset helpers: walks of a PSI tree.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType

object PsiTreeUtil {
  @JvmStatic fun <T : PsiElement> getParentOfType(element: PsiElement?, type: Class<T>): T? {
    var parent = element?.parent
    // Stops below the file without testing it, so asking for PsiFile gives null here, unlike the
    // host, which returns the containing file.
    while (parent != null && parent !is PsiFile) {
      if (type.isInstance(parent)) return type.cast(parent)
      parent = parent.parent
    }
    return null
  }

  @JvmStatic fun <T : PsiElement> getPrevSiblingOfType(element: PsiElement?, type: Class<T>): T? {
    var sibling = element?.prevSibling
    while (sibling != null && !type.isInstance(sibling)) sibling = sibling.prevSibling
    return sibling?.let(type::cast)
  }

  @JvmStatic fun <T : PsiElement> getChildOfType(element: PsiElement?, type: Class<T>): T? =
    element?.children?.firstOrNull { type.isInstance(it) }?.let(type::cast)

  @JvmStatic fun <T : PsiElement> getChildrenOfTypeAsList(element: PsiElement?, type: Class<T>): List<T> =
    element?.children.orEmpty().filter { type.isInstance(it) }.map(type::cast)

  @JvmStatic fun findFirstParent(element: PsiElement?, condition: (PsiElement) -> Boolean): PsiElement? {
    var parent = element
    // Climbs past the file into its directories, unlike the host, whose walk gives null once the
    // file fails the condition.
    while (parent != null && !condition(parent)) parent = parent.parent
    return parent
  }

  @JvmStatic fun hasErrorElements(element: PsiElement): Boolean =
    element is PsiErrorElement || element.children.any { hasErrorElements(it) }

  @JvmStatic fun collectElements(element: PsiElement?, filter: (PsiElement) -> Boolean): Array<PsiElement> {
    val result = ArrayList<PsiElement>()
    fun walk(e: PsiElement) {
      if (filter(e)) result += e
      e.children.forEach(::walk)
    }
    element?.let(::walk)
    return result.toTypedArray()
  }

  @JvmStatic fun <T : PsiElement> collectElementsOfType(element: PsiElement?, vararg classes: Class<out T>): Collection<T> =
    @Suppress("UNCHECKED_CAST") (collectElements(element) { e -> classes.any { it.isInstance(e) } }.toList() as List<T>)

  /** The leaf before [element] in the file's text, at any depth. */
  @JvmStatic fun prevLeaf(element: PsiElement): PsiElement? {
    var e: PsiElement = element
    while (e.prevSibling == null) e = e.parent?.takeIf { it !is PsiFile } ?: return null
    var leaf = e.prevSibling!!
    while (leaf.lastChild != null) leaf = leaf.lastChild!!
    return leaf
  }
}

val PsiElement.startOffset: Int get() = textRange.startOffset

val PsiElement.endOffset: Int get() = textRange.endOffset

val PsiElement.elementType: IElementType? get() = node?.elementType
