// Stand-in for the IDE host's SequentialTaskExecutor: runs tasks one at a time, in order, on a pooled thread.
package com.intellij.util.concurrency

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object SequentialTaskExecutor {
  @JvmStatic fun createSequentialApplicationPoolExecutor(name: String): ExecutorService =
    Executors.newSingleThreadExecutor { Thread(it, name).apply { isDaemon = true } }
}
