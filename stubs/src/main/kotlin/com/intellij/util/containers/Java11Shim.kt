// Stand-in for the IDE host's Java11Shim: collection factories; the "weak" map here holds its keys strongly.
package com.intellij.util.containers

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class Java11Shim {
  fun <K : Any, V : Any> createConcurrentWeakMap(): ConcurrentMap<K, V> = ConcurrentHashMap()

  companion object {
    @JvmField
    val INSTANCE: Java11Shim = Java11Shim()
  }
}
