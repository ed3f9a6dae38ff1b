// Stand-in for the IDE host's SuspendingLazy: a value computed once, on first request, in the given scope; every caller awaits it.
package com.intellij.util

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class SuspendingLazy<T> internal constructor(private val deferred: Deferred<T>) {
  suspend fun getValue(): T = deferred.await()

  val isInitialized: Boolean
    get() = deferred.isCompleted && !deferred.isCancelled

  @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
  val initialized: T
    get() = deferred.getCompleted()
}

fun <T> CoroutineScope.suspendingLazy(context: CoroutineContext = EmptyCoroutineContext, initializer: suspend CoroutineScope.() -> T): SuspendingLazy<T> =
  SuspendingLazy(async(context, CoroutineStart.LAZY, initializer))
