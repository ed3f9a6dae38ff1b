// Stand-in for the IDE host's ClearableLazyValue: a value computed when first asked for, until dropped.
package com.intellij.openapi.util

abstract class ClearableLazyValue<T> {
  @Volatile private var cached: Any? = NONE

  protected abstract fun compute(): T

  @Suppress("UNCHECKED_CAST")
  val value: T
    get() = synchronized(this) {
      if (cached === NONE) cached = compute()
      cached as T
    }

  fun isCached(): Boolean = cached !== NONE

  fun drop() = synchronized(this) { cached = NONE }

  companion object {
    private val NONE = Any()

    @JvmStatic fun <T> create(computable: () -> T): ClearableLazyValue<T> = object : ClearableLazyValue<T>() {
      override fun compute(): T = computable()
    }
  }
}
