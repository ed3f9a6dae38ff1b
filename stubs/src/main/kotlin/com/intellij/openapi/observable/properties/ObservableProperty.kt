// Stand-in for the IDE host's observable property: a value whose changes its listeners are told of.
package com.intellij.openapi.observable.properties

interface ObservableProperty<T> {
  fun get(): T

  fun afterChange(listener: (T) -> Unit)
}
