// Stand-in for the IDE host's Key: a typed key of user data.
package com.intellij.openapi.util

class Key<T>(private val name: String) {
  fun set(holder: UserDataHolder?, value: T?) {
    holder?.putUserData(this, value)
  }

  override fun toString(): String = name

  companion object {
    @JvmStatic fun <T> create(name: String): Key<T> = Key(name)
  }
}
