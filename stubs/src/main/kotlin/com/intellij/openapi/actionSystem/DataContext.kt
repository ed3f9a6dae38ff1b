// Stand-in for the IDE host's DataContext, DataSink and DataSnapshot: the data of where an action runs, and what a component adds to it.
package com.intellij.openapi.actionSystem

interface DataContext {
  fun <T : Any> getData(key: DataKey<T>): T? = null

  companion object {
    @JvmField val EMPTY_CONTEXT: DataContext = object : DataContext {}
  }
}

interface DataSink {
  operator fun <T : Any> set(key: DataKey<T>, data: T?)

  /** Data computed when it is asked for; the host stand-in computes it at once. */
  fun <T : Any> lazy(key: DataKey<T>, data: () -> T?) = set(key, data())
}

/** The data already in a context. */
interface DataSnapshot {
  operator fun <T : Any> get(key: DataKey<T>): T?
}
