/*
 * Suspends until the process exits, checking isAlive every 100 milliseconds.
 */
package com.intellij.station.core.toolbox

import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.waitUntilProcessExits(process: ProcessHandle) {
  while (process.isAlive) {
    // delay suspends rather than blocks, so cancelling the coroutine ends the wait.
    delay(100.milliseconds)
  }
}
