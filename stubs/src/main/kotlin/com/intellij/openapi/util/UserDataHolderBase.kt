// Stand-in for the IDE host's UserDataHolderBase and UserDataHolderEx: values under keys, in a concurrent map.
package com.intellij.openapi.util

import java.util.concurrent.ConcurrentHashMap

open class UserDataHolderBase : UserDataHolderEx {
  private val data = ConcurrentHashMap<Key<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  override fun <T> getUserData(key: Key<T>): T? = data[key] as T?

  override fun <T> putUserData(key: Key<T>, value: T?) {
    if (value == null) data.remove(key) else data[key] = value
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T> putUserDataIfAbsent(key: Key<T>, value: T & Any): T & Any = data.putIfAbsent(key, value) as T? ?: value

  override fun <T> replace(key: Key<T>, oldValue: T?, newValue: T?): Boolean = when {
    oldValue == null -> newValue == null || data.putIfAbsent(key, newValue) == null
    newValue == null -> data.remove(key, oldValue)
    else -> data.replace(key, oldValue, newValue)
  }
}

fun <T> UserDataHolder.removeUserData(key: Key<T>): T? = getUserData(key).also { putUserData(key, null) }
