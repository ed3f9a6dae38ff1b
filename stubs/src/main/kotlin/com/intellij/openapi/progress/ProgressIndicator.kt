// Stand-in for the IDE host's ProgressIndicator and the blocking bridge into coroutines.
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

interface ProgressIndicator {
  var text: String?
  val isCanceled: Boolean
}

/** Runs [action] blocking the calling thread; the host stand-in has no progress to cancel it. */
fun <T> runBlockingMaybeCancellable(action: suspend CoroutineScope.() -> T): T = runBlocking(block = action)
