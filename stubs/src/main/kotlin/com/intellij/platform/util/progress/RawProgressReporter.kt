// Stand-in for the IDE host's progress reporters: the host stand-in reports nothing and runs the action.
package com.intellij.platform.util.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun <T> withRawProgressReporter(action: suspend CoroutineScope.() -> T): T = coroutineScope(action)
