// Stand-in for the IDE host's UserDataHolderBase and UserDataHolderEx: values under keys, in a concurrent map.
package com.intellij.openapi.util

import java.util.concurrent.ConcurrentHashMap

interface UserDataHolderEx : UserDataHolder {
  /** The value under [key], putting [value] there first when there is none. */
  fun <T : Any> putUserDataIfAbsent(key: Key<T>, value: T): T
}

open class UserDataHolderBase : UserDataHolderEx {
  private val data = ConcurrentHashMap<Key<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  override fun <T> getUserData(key: Key<T>): T? = data[key] as T?

  override fun <T> putUserData(key: Key<T>, value: T?) {
    if (value == null) data.remove(key) else data[key] = value
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T : Any> putUserDataIfAbsent(key: Key<T>, value: T): T = data.putIfAbsent(key, value) as T? ?: value
}

fun <T> UserDataHolder.removeUserData(key: Key<T>): T? = getUserData(key).also { putUserData(key, null) }
