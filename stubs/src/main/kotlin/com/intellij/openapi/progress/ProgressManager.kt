// Stand-in for the IDE host's ProgressManager: cancellation checks of the current thread's job.
package com.intellij.openapi.progress

abstract class ProgressManager {
  companion object {
    /** Throws when the calling thread was interrupted, the host's way of cancelling its work. */
    @JvmStatic
    fun checkCanceled() {
      if (Thread.currentThread().isInterrupted) throw ProcessCanceledException()
    }
  }
}

class ProcessCanceledException : RuntimeException()
