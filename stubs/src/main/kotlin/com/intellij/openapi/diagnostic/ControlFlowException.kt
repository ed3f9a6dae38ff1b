// Stand-in for the IDE host's ControlFlowException: an exception that steers control (cancellation), never an error to log.
package com.intellij.openapi.diagnostic

import com.intellij.openapi.progress.ProcessCanceledException
import kotlin.coroutines.cancellation.CancellationException

interface ControlFlowException

/** Rethrows [e] when it steers control rather than reports a failure. */
fun rethrowControlFlowException(e: Throwable) {
  if (e is ControlFlowException || e is CancellationException || e is ProcessCanceledException) throw e
}
