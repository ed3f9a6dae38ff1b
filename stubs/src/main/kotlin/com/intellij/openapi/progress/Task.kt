// Stand-in for the IDE host's Task.Backgroundable and Task.Modal: runs on a pooled thread, then reports its end on the event thread.
package com.intellij.openapi.progress

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

abstract class Task(val project: Project?, val title: String) {
  abstract fun run(indicator: ProgressIndicator)

  open fun onSuccess() {}

  open fun onThrowable(error: Throwable) {}

  open fun onFinished() {}

  abstract class Backgroundable(project: Project?, title: String, val canBeCancelled: Boolean) : Task(project, title) {
    fun queue() {
      val application = ApplicationManager.getApplication()
      val indicator = ProgressIndicator()
      application.executeOnPooledThread {
        val error = try {
          run(indicator)
          null
        }
        catch (e: ProcessCanceledException) {
          e
        }
        catch (e: Throwable) {
          e
        }
        application.invokeLater {
          try {
            when (error) {
              null -> onSuccess()
              is ProcessCanceledException -> {}
              else -> onThrowable(error)
            }
          }
          finally {
            onFinished()
          }
        }
      }
    }
  }

  /** The host stand-in shows no progress dialog: the modal task runs at once on the calling thread. */
  abstract class Modal(project: Project?, title: String, val canBeCancelled: Boolean) : Task(project, title) {
    fun queue() {
      try {
        run(ProgressIndicator())
        onSuccess()
      }
      catch (e: ProcessCanceledException) {
      }
      catch (e: Throwable) {
        onThrowable(e)
      }
      finally {
        onFinished()
      }
    }
  }
}
