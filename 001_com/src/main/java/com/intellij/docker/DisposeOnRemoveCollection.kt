/*
 * Wraps a mutable collection and registers itself as a child of the parent Disposable, so that
 * remove() and disposing the wrapper pass elements to disposeOnEdt.
 */
package com.intellij.docker

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer

/**
 * Collection that automatically disposes items on removal
 */
internal class DisposeOnRemoveCollection<V : Disposable>(
  private val delegate: MutableCollection<V>,
  parent: Disposable,
) : MutableCollection<V> by delegate, Disposable {
  init {
    Disposer.register(parent, this)
  }

  override fun remove(element: V): Boolean {
    val result = delegate.remove(element)
    disposeOnEdt(element)
    return result
  }

  override fun dispose() {
    // Every remaining element is handed off before the delegate is emptied.
    forEach { disposeOnEdt(it) }
    clear()
  }
}
