/*
 * Map wrapper registered under a parent Disposable: values replaced by put, removed by remove, or
 * still held when the map is disposed are passed to disposeOnEdt.
 */
package com.intellij.docker

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer

/**
 * Map that automatically disposes values on removal
 */
internal class DisposeOnRemoveMap<K, V : Disposable>(
  private val delegate: MutableMap<K, V>,
  parent: Disposable,
) : MutableMap<K, V> by delegate, Disposable {
  init {
    Disposer.register(parent, this)
  }

  override fun put(key: K, value: V): V? {
    val previous = delegate.put(key, value)
    if (previous != null) {
      disposeOnEdt(previous)
    }
    return previous
  }

  /**
   * Removes the entry but leaves the value undisposed, so the caller takes it over.
   */
  fun removeWithoutDisposing(key: K): V? {
    return delegate.remove(key)
  }

  override fun remove(key: K): V? {
    val previous = delegate.remove(key)
    if (previous != null) {
      disposeOnEdt(previous)
    }
    return previous
  }

  override fun dispose() {
    values.forEach {
      disposeOnEdt(it)
    }
    clear()
  }
}
