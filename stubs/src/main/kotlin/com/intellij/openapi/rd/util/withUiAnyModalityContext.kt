// Stand-in for the IDE host's withUiAnyModalityContext: runs a block on the Swing event thread, whatever dialog is open.
package com.intellij.openapi.rd.util

import com.intellij.openapi.application.EDT
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T> withUiAnyModalityContext(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.EDT, block)
