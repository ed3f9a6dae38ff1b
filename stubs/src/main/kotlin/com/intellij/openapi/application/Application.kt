// Stand-in for the IDE host's Application.
package com.intellij.openapi.application

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ComponentManager
import com.intellij.util.messages.MessageBus
import java.util.concurrent.Future
import javax.swing.SwingUtilities

interface Application : ComponentManager, Disposable {
  /** The host stand-in is the running program, never a unit test's application. */
  val isUnitTestMode: Boolean get() = false

  val isHeadlessEnvironment: Boolean get() = java.awt.GraphicsEnvironment.isHeadless()

  /** The host stand-in runs as the IDE, not as one of its command-line tools. */
  val isCommandLine: Boolean get() = false

  fun executeOnPooledThread(action: Runnable): Future<*>

  fun invokeLater(action: Runnable)

  /** The host stand-in has one modality: [modalityState] does not hold the action back. */
  fun invokeLater(action: Runnable, modalityState: ModalityState) = invokeLater(action)

  /** Runs [action] on the event thread and waits for it; on the event thread it runs at once. */
  fun invokeAndWait(action: Runnable, modalityState: ModalityState) =
    if (SwingUtilities.isEventDispatchThread()) action.run() else SwingUtilities.invokeAndWait(action)

  /** Runs [action] later unless [expired] holds by then. */
  fun invokeLater(action: Runnable, state: ModalityState, expired: com.intellij.openapi.util.Condition<*>) =
    invokeLater { @Suppress("UNCHECKED_CAST") if (!(expired as com.intellij.openapi.util.Condition<Any?>).value(null)) action.run() }

  fun runWriteAction(action: Runnable) = WriteAction.run(action)

  /** Ends the host: the host stand-in disposes the application. */
  fun exit(force: Boolean, exitConfirmed: Boolean, restart: Boolean) = dispose()

  val messageBus: MessageBus

  val isDisposed: Boolean

  /** Whether a window of this program has the focus. */
  val isActive: Boolean get() = !isHeadlessEnvironment && java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().activeWindow != null

  val isDispatchThread: Boolean get() = SwingUtilities.isEventDispatchThread()

  /** Whether the calling thread runs a write action. */
  val isWriteAccessAllowed: Boolean get() = WriteAction.isRunning()

  fun assertIsNonDispatchThread() = check(!isDispatchThread) { "Must not run on the event dispatch thread" }
}
