// Stand-in for the IDE host's ContainerUtil.
package com.intellij.util.containers

import java.util.function.Function
import java.util.function.Predicate

object ContainerUtil {
  @JvmStatic fun <T, V> map(iterable: Iterable<T>, mapping: Function<in T, out V>): List<V> = iterable.map { mapping.apply(it) }

  @JvmStatic fun <T> and(iterable: Iterable<T>, condition: Predicate<in T>): Boolean = iterable.all { condition.test(it) }

  /** Values are held softly in the host; this stand-in keeps them. */
  @JvmStatic fun <K : Any, V : Any> createConcurrentSoftValueMap(): java.util.concurrent.ConcurrentMap<K, V> = java.util.concurrent.ConcurrentHashMap()

  @JvmStatic fun <T> all(iterable: Iterable<T>, condition: Predicate<in T>): Boolean = iterable.all { condition.test(it) }
}
