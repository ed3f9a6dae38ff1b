/*
 * Groups values by key, keeping keys and each key's values in insertion order, duplicates
 * included.
 */
package com.intellij.docker.agent.util

class MultiMap<K, V> {
  private val myDelegate = LinkedHashMap<K, MutableCollection<V>>()

  val entries: Set<Map.Entry<K, Collection<V>>>
    get() = myDelegate.entries

  fun putValue(key: K, value: V) {
    myDelegate.computeIfAbsent(key) { ArrayList() }.add(value)
  }
}
