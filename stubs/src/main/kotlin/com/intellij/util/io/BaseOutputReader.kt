// Stand-in for the IDE host's output reader options and detached computations.
package com.intellij.util.io

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class BaseOutputReader {
  open class Options {
    companion object {
      @JvmStatic fun forTerminalPtyProcess(): Options = Options()
    }
  }
}

/** Runs a blocking computation off the caller's thread and outside its job, as the overload below. */
suspend fun <T> computeDetached(action: suspend CoroutineScope.() -> T): T = computeDetached(Dispatchers.IO, action)

/** Runs [action] in [context] outside the caller's job: cancelling the caller stops the wait, not the computation. */
@OptIn(DelicateCoroutinesApi::class)
suspend fun <T> computeDetached(context: CoroutineContext, action: suspend CoroutineScope.() -> T): T = GlobalScope.async(context, block = action).await()
