// Stand-in for the IDE host's cancelOnDispose: a job cancelled when a disposable is disposed.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.Job

fun Job.cancelOnDispose(disposable: Disposable) {
  val child = Disposable { cancel() }
  if (!Disposer.tryRegister(disposable, child)) cancel()
  invokeOnCompletion { Disposer.dispose(child) }
}
