// Stand-in for the IDE host's ConcurrentCollectionFactory.
package com.intellij.concurrency

import java.util.concurrent.ConcurrentHashMap

object ConcurrentCollectionFactory {
  @JvmStatic fun <K : Any, V : Any> createConcurrentMap(): java.util.concurrent.ConcurrentMap<K, V> = ConcurrentHashMap()

  @JvmStatic fun <T : Any> createConcurrentSet(): MutableSet<T> = ConcurrentHashMap.newKeySet()
}
