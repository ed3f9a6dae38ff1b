// Stand-in for the IDE host's cached values: a value computed for an element and kept until what it depends on changes.
package com.intellij.psi.util

import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import java.util.Collections
import java.util.WeakHashMap

interface CachedValue<T> {
  val value: T
}

fun interface CachedValueProvider<T> {
  fun compute(): Result<T>?

  /** [value] holds while each of [dependencies] (a PSI element: its text) stays as it was. */
  class Result<T>(val value: T, vararg val dependencies: Any)
}

object CachedValuesManager {
  private class Cached<T>(val result: CachedValueProvider.Result<T>, val stamps: List<Any?>) : CachedValue<T> {
    override val value: T get() = result.value
  }

  private val values = Collections.synchronizedMap(WeakHashMap<PsiElement, MutableMap<Key<*>, Cached<*>>>())

  private fun stamp(dependency: Any): Any? = if (dependency is PsiElement) dependency.text else dependency

  @JvmStatic
  fun <T> getCachedValue(element: PsiElement, key: Key<CachedValue<T>>, provider: CachedValueProvider<T>): T? {
    val cached = values.getOrPut(element) { HashMap() }
    @Suppress("UNCHECKED_CAST")
    (cached[key] as Cached<T>?)?.takeIf { it.stamps == it.result.dependencies.map(::stamp) }?.let { return it.value }
    val result = provider.compute() ?: return null
    cached[key] = Cached(result, result.dependencies.map(::stamp))
    return result.value
  }
}
