// Stand-in for the IDE host's atomic observable property: a value that tells its listeners when it changes.
package com.intellij.openapi.observable.properties

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

open class AtomicProperty<T>(initial: T) : ObservableProperty<T> {
  private val value = AtomicReference(initial)
  private val listeners = CopyOnWriteArrayList<(T) -> Unit>()

  override fun get(): T = value.get()

  fun set(newValue: T) {
    if (value.getAndSet(newValue) != newValue) listeners.forEach { it(newValue) }
  }

  override fun afterChange(listener: (T) -> Unit) {
    listeners += listener
  }

  /** [listener] is told of changes until [parentDisposable] is disposed. */
  fun afterChange(parentDisposable: Disposable, listener: (T) -> Unit) {
    listeners += listener
    Disposer.register(parentDisposable) { listeners -= listener }
  }
}
