/*
 * Runs suspend tasks one at a time in a child scope of the given scope and hands each task's
 * result or failure to a callback. exec, called on the EDT, launches a coroutine that carries the
 * caller's modality state and waits on a one-permit semaphore before running the task. cancel and
 * cancelAndJoin cancel the shared child scope, which also cancels tasks launched afterwards.
 */
package com.intellij.docker.utils

import com.intellij.docker.agent.util.safeCatching
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.platform.util.coroutines.childScope
import com.intellij.platform.util.coroutines.sync.OverflowSemaphore
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow

class SingleTaskExecutor(mainScope: CoroutineScope, name: String) {

  private val myScope = mainScope.childScope(name)
  /**
   * One permit lets only one task hold it at a time; DROP_OLDEST is the overflow policy for
   * waiting tasks.
   */
  private val mySemaphore = OverflowSemaphore(1, BufferOverflow.DROP_OLDEST)

  @RequiresEdt
  fun <T : Any> exec(func: suspend CoroutineScope.() -> T, callback: suspend (Result<T>) -> Unit) {
    ThreadingAssertions.softAssertEventDispatchThread()
    // Read on the EDT before launching, so the coroutine keeps the caller's modality state.
    val modalityState = ModalityState.current()
    myScope.launch(modalityState.asContextElement()) {
      mySemaphore.withPermit {
        // The callback receives a failure as well as a value, and it runs while the permit is
        // still held. The task ends when the coroutines it launched end.
        safeCatching { coroutineScope { func() } }.let { callback(it) }
      }
    }
  }

  fun cancel() {
    // Returns without waiting for running tasks to finish.
    myScope.coroutineContext.job.cancel()
  }

  suspend fun cancelAndJoin() {
    // Unlike cancel, suspends until every coroutine in the scope has completed.
    myScope.coroutineContext.job.cancelAndJoin()
  }
}
