// Stand-in for the IDE host's StringUtil.
package com.intellij.openapi.util.text

object StringUtil {
  /** The non-empty parts of [text] between occurrences of [separator]. */
  @JvmStatic fun split(text: String, separator: String): List<String> = text.split(separator).filter { it.isNotEmpty() }

  @JvmStatic fun isEmptyOrSpaces(s: CharSequence?): Boolean = s.isNullOrBlank()

  @JvmStatic fun equals(s1: CharSequence?, s2: CharSequence?): Boolean = s1?.toString() == s2?.toString()
}
