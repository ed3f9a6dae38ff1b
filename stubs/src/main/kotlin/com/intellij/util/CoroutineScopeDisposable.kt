// Stand-in for the IDE host's CoroutineScope.asDisposable: a disposable disposed when the scope ends.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job

fun CoroutineScope.asDisposable(): Disposable {
  val disposable = Disposer.newDisposable("$this")
  coroutineContext.job.invokeOnCompletion { Disposer.dispose(disposable) }
  return disposable
}
