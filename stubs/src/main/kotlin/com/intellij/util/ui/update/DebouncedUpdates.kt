// Stand-in for the IDE host's debounced updates: requests queued within the delay run once, the latest one, in the given context.
package com.intellij.util.ui.update

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration

class UpdateQueue<T> internal constructor(private val scope: CoroutineScope, private val delay: Duration, private val context: CoroutineContext,
                                          private val action: suspend (T) -> Unit) {
  private var pending: Job? = null

  @Synchronized fun queue(update: T) {
    pending?.cancel()
    pending = scope.launch {
      delay(delay)
      withContext(context) { action(update) }
    }
  }
}

object DebouncedUpdates {
  class Builder<T> internal constructor(private val scope: CoroutineScope, private val delay: Duration, private val context: CoroutineContext) {
    fun withContext(context: CoroutineContext): Builder<T> = Builder(scope, delay, context)

    fun runLatest(action: suspend (T) -> Unit): UpdateQueue<T> = UpdateQueue(scope, delay, context, action)
  }

  fun <T> forScope(scope: CoroutineScope, name: String, delay: Duration): Builder<T> = Builder(scope, delay, EmptyCoroutineContext)
}
