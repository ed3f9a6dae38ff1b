// Stand-in for the IDE host's coroutineToIndicator: runs blocking work with an indicator that is cancelled with the coroutine.
package com.intellij.openapi.progress

import kotlinx.coroutines.Job
import kotlin.coroutines.coroutineContext

suspend fun <T> coroutineToIndicator(action: (ProgressIndicator) -> T): T {
  val indicator = ProgressIndicator()
  val handle = coroutineContext[Job]?.invokeOnCompletion { if (it != null) indicator.cancel() }
  try {
    return action(indicator)
  }
  finally {
    handle?.dispose()
  }
}
