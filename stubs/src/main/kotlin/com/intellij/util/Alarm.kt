// Stand-in for the IDE host's Alarm: requests run once after their delay on a pooled thread until cancelled or disposed.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class Alarm(threadToUse: ThreadToUse, parentDisposable: Disposable) : Disposable {
  enum class ThreadToUse { SWING_THREAD, POOLED_THREAD }

  private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "Alarm").apply { isDaemon = true } }
  private val requests = ArrayList<ScheduledFuture<*>>()

  init {
    Disposer.register(parentDisposable, this)
  }

  fun addRequest(request: Runnable, delayMillis: Int) {
    synchronized(requests) { requests += executor.schedule(request, delayMillis.toLong(), TimeUnit.MILLISECONDS) }
  }

  fun cancelAllRequests(): Int = synchronized(requests) {
    requests.count { it.cancel(false) }.also { requests.clear() }
  }

  override fun dispose() {
    executor.shutdownNow()
  }
}
