// Stand-in for the IDE host's environment API (eel): a deferred value as the host hands it out.
package com.intellij.platform.eel

import kotlinx.coroutines.Deferred

class SafeDeferred<T>(private val deferred: Deferred<T>) : Deferred<T> by deferred {
  /** How awaiting a deferred value ended other than with the value: cancelled, or failed, with [cause]. */
  sealed class DeferredException(override val cause: Throwable) : Exception(cause)

  class CancelledDeferred(cause: Throwable) : DeferredException(cause)

  class FailedDeferred(cause: Throwable) : DeferredException(cause)

  /** Runs [handler] once the value is there or awaiting it has failed. */
  fun invokeWhenCompleted(handler: (Throwable?) -> Unit) {
    deferred.invokeOnCompletion(handler)
  }

  fun getState(): State = if (deferred.isCompleted) State.Finished else State.Active

  sealed interface State {
    data object Active : State

    data object Finished : State
  }
}

fun <T> Deferred<T>.toSafeDeferred(): SafeDeferred<T> = SafeDeferred(this)
