// Stand-in for the IDE host's Disposer: a parent-child tree of disposables, children disposed first.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable

object Disposer {
  private val children = HashMap<Disposable, MutableList<Disposable>>()
  private val disposed = java.util.Collections.newSetFromMap(java.util.WeakHashMap<Disposable, Boolean>())

  @JvmStatic
  fun newDisposable(debugName: String): Disposable = object : Disposable {
    override fun dispose() {}
    override fun toString(): String = debugName
  }

  /** A disposable under [parent]. */
  @JvmStatic
  fun newDisposable(parent: Disposable): Disposable = newDisposable("child of $parent").also { register(parent, it) }

  /** A disposable that tells whether it was disposed. */
  @JvmStatic
  fun newCheckedDisposable(): CheckedDisposable = object : CheckedDisposable {
    @Volatile private var isDisposed = false
    override fun isDisposed(): Boolean = isDisposed
    override fun dispose() {
      isDisposed = true
    }
  }

  /** A disposable under [parent] that tells whether it was disposed. */
  @JvmStatic
  fun newCheckedDisposable(parent: Disposable): CheckedDisposable = newCheckedDisposable().also { register(parent, it) }

  @JvmStatic
  fun register(parent: Disposable, child: Disposable) {
    synchronized(this) {
      if (parent in disposed) { dispose(child); return }
      children.getOrPut(parent) { ArrayList() }.add(child)
    }
  }

  /** Registers [child] under [parent]; false, and nothing registered, when [parent] is already disposed. */
  @JvmStatic
  fun tryRegister(parent: Disposable, child: Disposable): Boolean = synchronized(this) {
    if (parent in disposed) return false
    children.getOrPut(parent) { ArrayList() }.add(child)
    true
  }

  @JvmStatic
  fun dispose(disposable: Disposable) {
    val kids = synchronized(this) {
      if (!disposed.add(disposable)) return
      children.remove(disposable).orEmpty()
    }
    kids.asReversed().forEach { dispose(it) }
    disposable.dispose()
  }
}

/** Runs [block] and disposes this afterwards, however [block] ends. */
inline fun <T> Disposable.use(block: (Disposable) -> T): T = try {
  block(this)
}
finally {
  Disposer.dispose(this)
}
