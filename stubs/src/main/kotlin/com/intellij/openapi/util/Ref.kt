// Stand-in for the IDE host's Ref: a holder of one value.
package com.intellij.openapi.util

class Ref<T>(private var value: T?) {
  constructor() : this(null)

  fun get(): T? = value

  fun isNull(): Boolean = value == null

  fun set(value: T?) {
    this.value = value
  }

  companion object {
    @JvmStatic fun <T> create(): Ref<T> = Ref(null)

    @JvmStatic fun <T> create(value: T?): Ref<T> = Ref(value)
  }
}
