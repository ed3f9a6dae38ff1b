// Stand-in for the IDE host's ProgressManager: cancellation checks of the current thread's job.
package com.intellij.openapi.progress

abstract class ProgressManager {
  /** The host shows a modal progress; this stand-in runs [process] on the calling thread. */
  fun <T, E : Throwable> runProcessWithProgressSynchronously(process: com.intellij.openapi.util.ThrowableComputable<T, E>, title: String,
                                                             canBeCanceled: Boolean, project: com.intellij.openapi.project.Project?): T = process.compute()

  /** The indicator of the current thread's task: the host stand-in runs none. */
  open val progressIndicator: ProgressIndicator? get() = null

  companion object {
    private val instance = object : ProgressManager() {}

    @JvmStatic fun getInstance(): ProgressManager = instance

    /** The host stand-in runs no work under a progress indicator. */
    @JvmStatic
    fun getGlobalProgressIndicator(): ProgressIndicator? = null

    /** Throws when the calling thread was interrupted, the host's way of cancelling its work. */
    @JvmStatic
    fun checkCanceled() {
      if (Thread.currentThread().isInterrupted) throw ProcessCanceledException()
    }
  }
}

class ProcessCanceledException : RuntimeException()

/** An indicator that nothing cancels. */
class DumbProgressIndicator private constructor() : ProgressIndicator() {

  companion object {
    @JvmField val INSTANCE: DumbProgressIndicator = DumbProgressIndicator()
  }
}
