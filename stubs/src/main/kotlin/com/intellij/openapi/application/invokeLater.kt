// Stand-in for the IDE host's invokeLater: runs an action later on the event thread.
package com.intellij.openapi.application

fun invokeLater(action: () -> Unit) = ApplicationManager.getApplication().invokeLater(action)

/** The host stand-in has one modality: [modalityState] does not hold the action back. */
fun invokeLater(modalityState: ModalityState, action: () -> Unit) = ApplicationManager.getApplication().invokeLater(action, modalityState)

/** Runs [action] on the event thread, at once where the caller is on it, and gives its result. */
fun <T> invokeAndWaitIfNeeded(modalityState: ModalityState? = null, action: () -> T): T {
  if (javax.swing.SwingUtilities.isEventDispatchThread()) return action()
  var result: Result<T>? = null
  javax.swing.SwingUtilities.invokeAndWait { result = runCatching(action) }
  return result!!.getOrThrow()
}
