// Stand-in for the IDE host's ThrowableComputable.
package com.intellij.openapi.util

fun interface ThrowableComputable<T, E : Throwable> {
  fun compute(): T
}
