// Stand-in for the IDE host's DataContext and DataSink: the data of where an action runs, and what a component adds to it.
package com.intellij.openapi.actionSystem

interface DataContext {
  fun <T : Any> getData(key: DataKey<T>): T? = null

  companion object {
    @JvmField val EMPTY_CONTEXT: DataContext = object : DataContext {}
  }
}

interface DataSink {
  operator fun <T : Any> set(key: DataKey<T>, data: T?)
}
