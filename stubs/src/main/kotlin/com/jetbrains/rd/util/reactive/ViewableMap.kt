// Stand-in for the remote-development protocol's viewable maps: entries whose watchers see each one with a lifetime that ends when the entry goes.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

class ViewableMap<K : Any, V : Any> {
  private val entries = LinkedHashMap<K, V>()
  private val views = ArrayList<(K, V) -> LifetimeDefinition>()
  private val entryLifetimes = HashMap<K, MutableList<LifetimeDefinition>>()

  operator fun get(key: K): V? = synchronized(this) { entries[key] }

  operator fun set(key: K, value: V) {
    remove(key)
    val shown = synchronized(this) {
      entries[key] = value
      views.toList()
    }.map { it(key, value) }
    synchronized(this) { entryLifetimes.getOrPut(key) { ArrayList() }.addAll(shown) }
  }

  fun remove(key: K): V? {
    val (value, lifetimes) = synchronized(this) { entries.remove(key) to entryLifetimes.remove(key).orEmpty() }
    lifetimes.forEach { it.terminate() }
    return value
  }

  /** Calls [handler] for each entry, now and as it is set while [lifetime] lasts, with a lifetime that ends when the entry is removed. */
  fun view(lifetime: Lifetime, handler: (Lifetime, K, V) -> Unit) {
    val view = { key: K, value: V ->
      LifetimeDefinition().also { entry ->
        lifetime.onTermination(entry::terminate)
        handler(entry, key, value)
      }
    }
    val current = synchronized(this) {
      views += view
      entries.toList()
    }
    lifetime.onTermination { synchronized(this) { views -= view } }
    for ((key, value) in current) {
      val entry = view(key, value)
      synchronized(this) { entryLifetimes.getOrPut(key) { ArrayList() } += entry }
    }
  }
}
