// Stand-in for the IDE host's OverflowSemaphore: a semaphore of [permits] with as many waiting places; a task past them is handled as [overflow] says.
package com.intellij.platform.util.coroutines.sync

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.Semaphore

class OverflowSemaphore(private val permits: Int, private val overflow: BufferOverflow) {
  private val semaphore = Semaphore(permits)
  private val waiting = ArrayDeque<Job>()

  /** With [BufferOverflow.DROP_OLDEST] the longest-waiting task is cancelled, with [BufferOverflow.DROP_LATEST] the new one. */
  suspend fun <T> withPermit(action: suspend () -> T): T {
    val job = currentCoroutineContext().job
    synchronized(waiting) {
      if (waiting.size >= permits) when (overflow) {
        BufferOverflow.DROP_OLDEST -> waiting.removeFirst().cancel()
        BufferOverflow.DROP_LATEST -> throw CancellationException("Dropped: $permits tasks are already waiting")
        BufferOverflow.SUSPEND -> {}
      }
      waiting.addLast(job)
    }
    try {
      semaphore.acquire()
    }
    finally {
      synchronized(waiting) { waiting.remove(job) }
    }
    try {
      return action()
    }
    finally {
      semaphore.release()
    }
  }
}
