// Stand-in for the IDE host's lifetimes: a span of time with a coroutine scope and actions run when it ends.
package com.jetbrains.rd.util.lifetime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class LifetimeDefinition {
  private val job = SupervisorJob()

  /** Cancelled when the lifetime terminates. */
  val coroutineScope: CoroutineScope = CoroutineScope(job + Dispatchers.Default)

  fun onTermination(action: () -> Unit) {
    job.invokeOnCompletion { action() }
  }

  fun terminate() = coroutineScope.cancel()
}
