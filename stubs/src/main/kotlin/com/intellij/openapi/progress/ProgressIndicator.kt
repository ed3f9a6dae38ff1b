// Stand-in for the IDE host's ProgressIndicator: the texts and fraction of a task's progress, and its cancellation.
package com.intellij.openapi.progress

open class ProgressIndicator {
  @Volatile var text: String? = null
  @Volatile var text2: String? = null
  @Volatile var fraction: Double = 0.0
  @Volatile var isIndeterminate: Boolean = true
  @Volatile var isCanceled: Boolean = false
    private set

  fun cancel() {
    isCanceled = true
  }

  fun checkCanceled() {
    if (isCanceled) throw ProcessCanceledException()
    ProgressManager.checkCanceled()
  }
}
