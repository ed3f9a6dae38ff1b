// Stand-in for the IDE host's modal progress: the host stand-in shows no progress and runs the task to its end on the caller's thread.
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

class ModalTaskOwner private constructor() {
  companion object {
    fun project(project: Project): ModalTaskOwner = ModalTaskOwner()

    fun guess(): ModalTaskOwner = ModalTaskOwner()

    fun component(component: java.awt.Component): ModalTaskOwner = ModalTaskOwner()
  }
}

class TaskCancellation private constructor() {
  companion object {
    fun nonCancellable(): TaskCancellation = TaskCancellation()
  }
}

fun <T> runWithModalProgressBlocking(owner: ModalTaskOwner, title: String, action: suspend CoroutineScope.() -> T): T = runBlocking(block = action)

fun <T> runWithModalProgressBlocking(owner: ModalTaskOwner, title: String, cancellation: TaskCancellation, action: suspend CoroutineScope.() -> T): T =
  runBlocking(block = action)

/**
 * Runs [action] to its end; called on the event thread, it runs on another thread while the event thread goes on handling
 * events (as under the host's modal progress), so that the action may switch to the event thread.
 */
fun <T> runWithModalProgressBlocking(project: Project, title: String, action: suspend CoroutineScope.() -> T): T {
  if (!javax.swing.SwingUtilities.isEventDispatchThread()) return runBlocking(block = action)
  return computeWhileEventsRun { runBlocking(block = action) }
}

/** Runs [task] on a thread of its own and waits for it; on the event thread, that thread goes on handling events meanwhile. */
internal fun <T> computeWhileEventsRun(task: () -> T): T {
  val loop = java.awt.Toolkit.getDefaultToolkit().systemEventQueue.createSecondaryLoop()
  val onEventThread = javax.swing.SwingUtilities.isEventDispatchThread()
  val result = java.util.concurrent.CompletableFuture<T>()
  Thread {
    try {
      result.complete(task())
    }
    catch (e: Throwable) {
      result.completeExceptionally(e)
    }
    // The loop ends from the event queue, so that it has been entered first.
    if (onEventThread) javax.swing.SwingUtilities.invokeLater { loop.exit() }
  }.start()
  if (onEventThread) loop.enter()
  return try { result.get() } catch (e: java.util.concurrent.ExecutionException) { throw e.cause ?: e }
}
