// Stand-in for the IDE host's LocatableConfigurationBase: a run configuration's values under keys, the copyable ones going with its copies.
package com.intellij.execution.configurations

import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import java.util.concurrent.ConcurrentHashMap

abstract class LocatableConfigurationBase<T> : UserDataHolderBase() {
  private val copyableUserData = ConcurrentHashMap<Key<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <V> getCopyableUserData(key: Key<V>): V? = copyableUserData[key] as V?

  fun <V> putCopyableUserData(key: Key<V>, value: V?) {
    if (value == null) copyableUserData.remove(key) else copyableUserData[key] = value
  }
}
