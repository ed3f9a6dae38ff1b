// Stand-in for the IDE host's Pointer: a way back to an object that may be computed again.
package com.intellij.model

fun interface Pointer<T> {
  fun dereference(): T?

  companion object {
    @JvmStatic fun <T> hardPointer(value: T): Pointer<T> = Pointer { value }
  }
}
