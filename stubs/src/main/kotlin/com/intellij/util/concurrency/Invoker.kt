// Stand-in for the IDE host's Invoker and InvokerSupplier: the thread a tree model is asked on, here one background thread.
package com.intellij.util.concurrency

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.Executors

class Invoker private constructor(parent: Disposable) : Disposable {
  private val executor = Executors.newSingleThreadExecutor { Thread(it, "Invoker").apply { isDaemon = true } }

  init {
    Disposer.register(parent, this)
  }

  /** Runs [task] on the invoker's thread and gives its result. */
  fun <T> compute(task: () -> T): T = executor.submit<T>(task).get()

  override fun dispose() {
    executor.shutdownNow()
  }

  companion object {
    @JvmStatic fun forBackgroundThreadWithoutReadAction(parent: Disposable): Invoker = Invoker(parent)
  }
}

interface InvokerSupplier {
  fun getInvoker(): Invoker
}
