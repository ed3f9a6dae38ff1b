// Stand-in for the IDE host's ProgressManager: cancellation checks of the current thread's job.
package com.intellij.openapi.progress

abstract class ProgressManager {
  /** The host shows a modal progress; this stand-in runs [process] on the calling thread. */
  fun <T, E : Throwable> runProcessWithProgressSynchronously(process: com.intellij.openapi.util.ThrowableComputable<T, E>, title: String,
                                                             canBeCanceled: Boolean, project: com.intellij.openapi.project.Project?): T = process.compute()

  /**
   * The host shows a modal progress while [process] runs on another thread; this stand-in runs it on a thread of its
   * own under an indicator and waits for it, the event thread going on with its events. False when the indicator was cancelled.
   */
  fun runProcessWithProgressSynchronously(process: Runnable, title: String, canBeCanceled: Boolean, project: com.intellij.openapi.project.Project?,
                                          parentComponent: javax.swing.JComponent?): Boolean {
    val indicator = ProgressIndicator().also { it.text = title }
    try {
      com.intellij.platform.ide.progress.computeWhileEventsRun {
        current.set(indicator)
        process.run()
      }
    }
    catch (_: ProcessCanceledException) {
      return false
    }
    return !indicator.isCanceled
  }

  /** The indicator of the current thread's task, where the thread runs one. */
  open val progressIndicator: ProgressIndicator? get() = current.get()

  companion object {
    private val instance = object : ProgressManager() {}
    private val current = ThreadLocal<ProgressIndicator?>()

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
