// Stand-in for the IDE host's Process.awaitExit: waits for a process's end without blocking a coroutine thread.
package com.intellij.util.io

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

suspend fun Process.awaitExit(): Int = runInterruptible(Dispatchers.IO) { waitFor() }
