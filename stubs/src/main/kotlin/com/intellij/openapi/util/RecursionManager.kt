// Stand-in for the IDE host's RecursionManager: a computation that would run again inside itself, on the same thread, is skipped.
package com.intellij.openapi.util

object RecursionManager {
  private val running = ThreadLocal.withInitial { HashSet<Any>() }

  /** Runs [computation] unless it already runs for [key] on this thread; null where it was skipped. */
  @JvmStatic fun <T> doPreventingRecursion(key: Any, memoize: Boolean, computation: () -> T): T? {
    if (!running.get().add(key)) return null
    try {
      return computation()
    }
    finally {
      running.get().remove(key)
    }
  }
}
