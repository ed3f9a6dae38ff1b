// Stand-in for the IDE host's PlatformPatterns: conditions on PSI elements.
package com.intellij.patterns

import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.util.ProcessingContext

object PlatformPatterns {
  @JvmStatic fun psiElement(): PsiElementPattern.Capture<PsiElement> = PsiElementPattern.Capture { it is PsiElement }

  @JvmStatic fun psiElement(type: IElementType): PsiElementPattern.Capture<PsiElement> =
    PsiElementPattern.Capture { it is PsiElement && it.node?.elementType == type }

  @JvmStatic fun <T : PsiElement> psiElement(type: Class<T>): PsiElementPattern.Capture<T> = PsiElementPattern.Capture { type.isInstance(it) }
}

abstract class ObjectPattern<T, Self : ObjectPattern<T, Self>>(protected val condition: (Any?) -> Boolean) : ElementPattern<T> {
  override fun accepts(o: Any?): Boolean = condition(o)

  protected abstract fun copy(condition: (Any?) -> Boolean): Self

  /** Accepted also by one of [patterns]. */
  fun andOr(vararg patterns: ElementPattern<*>): Self = copy { condition(it) && patterns.any { pattern -> pattern.accepts(it) } }

  /**
   * This stub gives each condition a new ProcessingContext, so a value one condition puts in the
   * context is not seen by the next. The IDE's patterns instead pass one context through the whole
   * match.
   */
  @Suppress("UNCHECKED_CAST")
  fun with(pattern: PatternCondition<in T>): Self = copy { condition(it) && pattern.accepts(it as T, ProcessingContext()) }
}

abstract class PsiElementPattern<T : PsiElement, Self : PsiElementPattern<T, Self>>(condition: (Any?) -> Boolean) : ObjectPattern<T, Self>(condition) {
  fun withParent(type: Class<out PsiElement>): Self = copy { condition(it) && type.isInstance((it as PsiElement).parent) }

  fun withParent(pattern: ElementPattern<out PsiElement>): Self = copy { condition(it) && pattern.accepts((it as PsiElement).parent) }

  fun withElementType(types: TokenSet): Self = copy { condition(it) && (it as PsiElement).node?.elementType?.let(types::contains) == true }

  class Capture<T : PsiElement>(condition: (Any?) -> Boolean) : PsiElementPattern<T, Capture<T>>(condition) {
    override fun copy(condition: (Any?) -> Boolean): Capture<T> = Capture(condition)
  }
}

/** A named condition on an object, which a pattern takes [with]. */
abstract class PatternCondition<T>(private val debugName: String?) {
  abstract fun accepts(t: T, context: ProcessingContext): Boolean

  override fun toString(): String = debugName.orEmpty()
}
