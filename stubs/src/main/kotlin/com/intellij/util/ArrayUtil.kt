// Stand-in for the IDE host's ArrayUtil: array constants and helpers.
package com.intellij.util

object ArrayUtil {
  @JvmField val EMPTY_STRING_ARRAY: Array<String> = arrayOf()

  @JvmStatic fun <T> getFirstElement(array: Array<T>?): T? = array?.firstOrNull()
}
