// Stand-in for the IDE host's observable boolean property: a value that tells its listeners when it changes.
package com.intellij.openapi.observable.properties

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class AtomicBooleanProperty(initial: Boolean) {
  private val value = AtomicBoolean(initial)
  private val listeners = CopyOnWriteArrayList<(Boolean) -> Unit>()

  fun get(): Boolean = value.get()

  fun set(newValue: Boolean) {
    if (value.getAndSet(newValue) != newValue) listeners.forEach { it(newValue) }
  }

  fun afterChange(listener: (Boolean) -> Unit) {
    listeners += listener
  }
}
