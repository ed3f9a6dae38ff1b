// Stand-in for the IDE host's CollectionFactory: a soft map is a plain concurrent map here.
package com.intellij.util.containers

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.TreeMap

object CollectionFactory {
  @JvmStatic fun <K : Any, V : Any> createConcurrentSoftMap(): ConcurrentMap<K, V> = ConcurrentHashMap()

  @JvmStatic fun <V> createCaseInsensitiveStringMap(source: Map<String, V>): MutableMap<String, V> =
    TreeMap<String, V>(String.CASE_INSENSITIVE_ORDER).apply { putAll(source) }
}
