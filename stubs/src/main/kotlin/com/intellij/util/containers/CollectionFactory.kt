// Stand-in for the IDE host's CollectionFactory: a soft map is a plain concurrent map here.
package com.intellij.util.containers

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

object CollectionFactory {
  @JvmStatic fun <K : Any, V : Any> createConcurrentSoftMap(): ConcurrentMap<K, V> = ConcurrentHashMap()
}
