// Stand-in for the IDE host's whenDisposed: runs code when a disposable is disposed.
package com.intellij.openapi.observable.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer

fun Disposable.whenDisposed(listener: () -> Unit) {
  Disposer.register(this, Disposable { listener() })
}

/** Runs [listener] when this is disposed, unless [parentDisposable] was disposed before. */
fun Disposable.whenDisposed(parentDisposable: Disposable, listener: () -> Unit) {
  var armed = true
  Disposer.register(parentDisposable, Disposable { armed = false })
  whenDisposed { if (armed) listener() }
}
