// Stand-in for the IDE host's ArrayUtilRt.
package com.intellij.util

object ArrayUtilRt {
  @JvmField val EMPTY_STRING_ARRAY: Array<String> = arrayOf()

  @JvmStatic fun toStringArray(collection: Collection<String>): Array<String> = collection.toTypedArray()
}
