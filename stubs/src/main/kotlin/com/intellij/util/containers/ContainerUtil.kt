// Stand-in for the IDE host's ContainerUtil.
package com.intellij.util.containers

import java.util.function.Function
import java.util.function.Predicate

object ContainerUtil {
  @JvmStatic fun <T, V> map(iterable: Iterable<T>, mapping: Function<in T, out V>): List<V> = iterable.map { mapping.apply(it) }

  @JvmStatic fun <T, V> map2Set(array: Array<T>, mapping: Function<in T, out V>): Set<V> = array.mapTo(LinkedHashSet()) { mapping.apply(it) }

  @JvmStatic fun <T, V> map2Set(collection: Collection<T>, mapping: Function<in T, out V>): Set<V> =
    collection.mapTo(LinkedHashSet()) { mapping.apply(it) }
  @JvmStatic fun <T> createLockFreeCopyOnWriteList(): MutableList<T> = java.util.concurrent.CopyOnWriteArrayList()

  @JvmStatic fun <T> createConcurrentList(): MutableList<T> = java.util.concurrent.CopyOnWriteArrayList()

  @JvmStatic fun <T> getFirstItem(list: List<T>?): T? = list?.firstOrNull()

  /** The one item of [items]; null where it has none or more than one. */
  @JvmStatic fun <T> getOnlyItem(items: Collection<T>?): T? = items?.singleOrNull()

  /** The same elements, the same objects, in the same order. */
  @JvmStatic fun <T> equalsIdentity(list1: List<T>, list2: List<T>): Boolean =
    list1.size == list2.size && list1.indices.all { list1[it] === list2[it] }

  @JvmStatic fun <T> and(iterable: Iterable<T>, condition: Predicate<in T>): Boolean = iterable.all { condition.test(it) }

  /** Values are held softly in the host; this stand-in keeps them. */
  @JvmStatic fun <K : Any, V : Any> createConcurrentSoftValueMap(): java.util.concurrent.ConcurrentMap<K, V> = java.util.concurrent.ConcurrentHashMap()

  @JvmStatic fun <T> filter(collection: Collection<T>, condition: com.intellij.openapi.util.Condition<in T>): List<T> =
    collection.filter { condition.value(it) }

  @JvmStatic fun <T> find(iterable: Iterable<T>, condition: Predicate<in T>): T? = iterable.firstOrNull { condition.test(it) }

  @JvmStatic fun <T> all(iterable: Iterable<T>, condition: Predicate<in T>): Boolean = iterable.all { condition.test(it) }

  @JvmStatic fun isEmpty(collection: Collection<*>?): Boolean = collection.isNullOrEmpty()

  @JvmStatic fun <T> append(list: List<T>, vararg values: T): List<T> = list + values
}

/** Null for an empty list. */
fun <T> List<T>?.nullize(): List<T>? = if (isNullOrEmpty()) null else this
