// Stand-in for the IDE host's string helpers: nullize.
package com.intellij.util.text

/** Null for null or empty text, and with [nullizeSpaces] also for blank text. */
fun String?.nullize(nullizeSpaces: Boolean = false): String? =
  if (this == null || isEmpty() || nullizeSpaces && isBlank()) null else this
