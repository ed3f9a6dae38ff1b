// Stand-in for the IDE host's EventDispatcher: listeners of one interface and a multicaster calling each of them.
package com.intellij.util

import java.lang.reflect.Proxy
import java.util.EventListener
import java.util.concurrent.CopyOnWriteArrayList

class EventDispatcher<T : EventListener> private constructor(listenerClass: Class<T>) {
  private val listeners = CopyOnWriteArrayList<T>()

  /**
   * A listener that throws stops the rest here; the host's dispatcher logs the error and calls the
   * others.
   */
  val multicaster: T = listenerClass.cast(Proxy.newProxyInstance(listenerClass.classLoader, arrayOf(listenerClass)) { _, method, args ->
    listeners.forEach { method.invoke(it, *(args ?: emptyArray())) }
    null
  })

  fun addListener(listener: T) = listeners.add(listener)

  fun addListener(listener: T, parentDisposable: com.intellij.openapi.Disposable) {
    listeners.add(listener)
    com.intellij.openapi.util.Disposer.register(parentDisposable) { listeners.remove(listener) }
  }

  companion object {
    @JvmStatic fun <T : EventListener> create(listenerClass: Class<T>): EventDispatcher<T> = EventDispatcher(listenerClass)
  }
}
