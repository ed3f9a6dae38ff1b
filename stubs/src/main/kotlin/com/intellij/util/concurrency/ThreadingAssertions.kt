// Stand-in for the IDE host's ThreadingAssertions. The host stand-in has no read-write lock, so read access always holds.
package com.intellij.util.concurrency

import com.intellij.openapi.diagnostic.Logger
import javax.swing.SwingUtilities

/**
 * Failed hard checks here throw IllegalStateException; the host's assertions throw an exception
 * type of their own.
 */
object ThreadingAssertions {
  private val LOG = Logger.getInstance(ThreadingAssertions::class.java)

  @JvmStatic fun softAssertReadAccess() {}

  @JvmStatic fun assertWriteAccess() {
    check(com.intellij.openapi.application.ApplicationManager.getApplication().isWriteAccessAllowed) { "Must run in a write action" }
  }

  @JvmStatic fun assertBackgroundThread() {
    check(!SwingUtilities.isEventDispatchThread()) { "Must not run on the event dispatch thread" }
  }

  @JvmStatic fun softAssertBackgroundThread() {
    if (SwingUtilities.isEventDispatchThread()) LOG.error("Must not run on the event dispatch thread", Throwable())
  }

  @JvmStatic fun assertEventDispatchThread() {
    check(SwingUtilities.isEventDispatchThread()) { "Must run on the event dispatch thread" }
  }

  @JvmStatic fun softAssertEventDispatchThread() {
    if (!SwingUtilities.isEventDispatchThread()) LOG.error("Must run on the event dispatch thread", Throwable())
  }
}
