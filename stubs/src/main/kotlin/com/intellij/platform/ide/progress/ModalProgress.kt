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
  val loop = java.awt.Toolkit.getDefaultToolkit().systemEventQueue.createSecondaryLoop()
  val result = java.util.concurrent.CompletableFuture<T>()
  Thread {
    try {
      result.complete(runBlocking(block = action))
    }
    catch (e: Throwable) {
      result.completeExceptionally(e)
    }
    finally {
      loop.exit()
    }
  }.start()
  loop.enter()
  return try { result.get() } catch (e: java.util.concurrent.ExecutionException) { throw e.cause ?: e }
}
