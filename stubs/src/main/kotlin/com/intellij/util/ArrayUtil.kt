// Stand-in for the IDE host's ArrayUtil.
package com.intellij.util

object ArrayUtil {
  @JvmStatic fun isEmpty(array: Array<*>?): Boolean = array.isNullOrEmpty()
}
