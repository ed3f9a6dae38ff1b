// Stand-in for the IDE host's ArrayUtil.
package com.intellij.util

object ArrayUtil {
  @JvmStatic fun isEmpty(array: Array<*>?): Boolean = array.isNullOrEmpty()

  @JvmField val EMPTY_STRING_ARRAY: Array<String> = arrayOf()

  @JvmStatic fun <T> getFirstElement(array: Array<T>?): T? = array?.firstOrNull()
}
