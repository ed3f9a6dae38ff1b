// Stand-in for the remote-development protocol's lifetimes: a span of time with a coroutine scope and actions run, last added first, when it ends.
package com.jetbrains.rd.util.lifetime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class Lifetime {
  private val job = SupervisorJob()
  private val terminationActions = ArrayList<() -> Unit>()

  /** Cancelled when the lifetime terminates; cancelling it ends the lifetime too. */
  val coroutineScope: CoroutineScope = CoroutineScope(job + Dispatchers.Default)

  val isAlive: Boolean get() = job.isActive

  init {
    job.invokeOnCompletion { runTerminationActions() }
  }

  /** Runs [action] when this lifetime ends; at once when it has ended. */
  fun onTermination(action: () -> Unit) {
    synchronized(terminationActions) {
      if (isAlive) { terminationActions += action; return }
    }
    action()
  }

  /** A lifetime that ends with this one, or before it when its owner terminates it. */
  fun createNested(): LifetimeDefinition = LifetimeDefinition().also { nested -> onTermination(nested::terminate) }

  protected fun terminateLifetime() {
    coroutineScope.cancel()
    runTerminationActions()
  }

  private fun runTerminationActions() {
    val actions = synchronized(terminationActions) { terminationActions.toList().also { terminationActions.clear() } }
    actions.asReversed().forEach { it() }
  }

  companion object {
    /** Runs [block] with a lifetime that ends when [block] returns. */
    fun <T> using(block: (Lifetime) -> T): T {
      val definition = LifetimeDefinition()
      try {
        return block(definition.lifetime)
      }
      finally {
        definition.terminate()
      }
    }
  }
}

val Lifetime.isNotAlive: Boolean get() = !isAlive
