// Stand-in for the IDE host's progress reporters: the host stand-in shows no progress and runs each step.
package com.intellij.platform.util.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

interface ProgressReporter {
  suspend fun <T> indeterminateStep(text: String?, action: suspend CoroutineScope.() -> T): T = coroutineScope(action)
}

suspend fun <T> reportProgress(action: suspend CoroutineScope.(reporter: ProgressReporter) -> T): T =
  coroutineScope { action(object : ProgressReporter {}) }
