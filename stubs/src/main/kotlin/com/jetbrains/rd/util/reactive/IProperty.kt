// Stand-in for the remote-development protocol's properties: a value that tells its watchers of each change while their lifetime lasts.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.CopyOnWriteArrayList

interface IProperty<T> {
  val value: T

  fun set(newValue: T)
}

/** A property that has no value until the first is set. */
open class OptProperty<T : Any>(initial: T? = null) {
  private val watchers = CopyOnWriteArrayList<(T) -> Unit>()

  @Volatile var valueOrNull: T? = initial
    private set

  fun set(newValue: T) {
    valueOrNull = newValue
    watchers.forEach { it(newValue) }
  }

  /** Calls [handler] with the value now, if there is one, and with each value set while [lifetime] lasts. */
  fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    watchers += handler
    lifetime.onTermination { watchers -= handler }
    valueOrNull?.let(handler)
  }

  /** Like [advise], giving each value a lifetime that ends when the next value comes or [lifetime] ends. */
  fun view(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) {
    var current: LifetimeDefinition? = null
    advise(lifetime) { value ->
      current?.terminate()
      handler(LifetimeDefinition().also { current = it; lifetime.onTermination(it::terminate) }, value)
    }
  }
}

class Property<T>(initial: T) : IProperty<T> {
  @Volatile override var value: T = initial
    private set

  override fun set(newValue: T) {
    value = newValue
  }
}
