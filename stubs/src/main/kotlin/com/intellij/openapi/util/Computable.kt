// Stand-in for the IDE host's Computable: a value computed on demand.
package com.intellij.openapi.util

fun interface Computable<T> {
  fun compute(): T
}
