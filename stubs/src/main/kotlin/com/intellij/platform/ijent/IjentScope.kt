// Stand-in for the IDE host's remote agent scope: the coroutine scope a session and its work live in.
package com.intellij.platform.ijent

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlin.coroutines.CoroutineContext

open class IjentScope(val s: CoroutineScope, val parent: ParentOfIjentScopes = ParentOfIjentScopes(s)) {
  /** Ends the scope and all its work with [err] as the reason. */
  fun destroy(err: Throwable) {
    s.cancel(CancellationException(err.message, err))
  }

  /** A cancellation that reached a call while the scope still runs is a bug: it is reported as one; the scope's own end passes. */
  fun rogueCancellationToBug(err: CancellationException): Throwable =
    if (s.isActive) IllegalStateException("Unexpected cancellation in a running IJent scope", err) else err
}

/** The scope's coroutine name with [name] appended. */
fun CoroutineScope.coroutineNameAppended(name: String): CoroutineContext =
  CoroutineName(listOfNotNull(coroutineContext[CoroutineName]?.name, name).joinToString(" > "))
