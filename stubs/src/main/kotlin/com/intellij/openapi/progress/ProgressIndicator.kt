// Stand-in for the IDE host's ProgressIndicator: the texts and fraction of a task's progress, and its cancellation.
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

open class ProgressIndicator {
  @Volatile open var text: String? = null
  @Volatile var text2: String? = null
  @Volatile var fraction: Double = 0.0
  @Volatile var isIndeterminate: Boolean = true
  @Volatile var isCanceled: Boolean = false
    private set

  /** The host stand-in shows no modal progress: every indicator runs in any modality. */
  val modalityState: com.intellij.openapi.application.ModalityState get() = com.intellij.openapi.application.ModalityState.any()

  fun cancel() {
    isCanceled = true
  }

  fun checkCanceled() {
    if (isCanceled) throw ProcessCanceledException()
    ProgressManager.checkCanceled()
  }
}

/** Runs [action] blocking the calling thread; the host stand-in has no progress to cancel it. */
fun <T> runBlockingMaybeCancellable(action: suspend CoroutineScope.() -> T): T = runBlocking(block = action)
