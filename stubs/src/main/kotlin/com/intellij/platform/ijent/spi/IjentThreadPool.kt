// Stand-in for the IDE host's remote agent thread pool: daemon threads that the transports and their coroutines run on.
package com.intellij.platform.ijent.spi

import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

object IjentThreadPool : Executor {
  private val pool = Executors.newCachedThreadPool { Thread(it, "IJent").apply { isDaemon = true } }

  val coroutineContext: CoroutineContext = pool.asCoroutineDispatcher()

  override fun execute(command: Runnable) = pool.execute(command)
}
