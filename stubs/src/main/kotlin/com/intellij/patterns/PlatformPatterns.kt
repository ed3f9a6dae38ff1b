// Stand-in for the IDE host's PlatformPatterns: conditions on PSI elements.
package com.intellij.patterns

import com.intellij.psi.PsiElement

object PlatformPatterns {
  @JvmStatic fun <T : PsiElement> psiElement(type: Class<T>): PsiElementPattern<T> = PsiElementPattern { type.isInstance(it) }
}

class PsiElementPattern<T : PsiElement>(private val condition: (Any?) -> Boolean) : ElementPattern<T> {
  override fun accepts(o: Any?): Boolean = condition(o)

  fun withParent(type: Class<out PsiElement>): PsiElementPattern<T> =
    PsiElementPattern { condition(it) && type.isInstance((it as PsiElement).parent) }
}
