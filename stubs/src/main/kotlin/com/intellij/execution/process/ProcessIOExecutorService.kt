// Stand-in for the IDE host's ProcessIOExecutorService: the pool where processes' input and output are read and written.
package com.intellij.execution.process

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ProcessIOExecutorService {
  @JvmField
  val INSTANCE: ExecutorService = Executors.newCachedThreadPool { Thread(it, "I/O pool").apply { isDaemon = true } }
}
