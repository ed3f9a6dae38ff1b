// Stand-in for the IDE host's WriteIntentReadAction. The host stand-in has no read-write lock, so it just computes.
package com.intellij.openapi.application

import com.intellij.openapi.util.ThrowableComputable

object WriteIntentReadAction {
  @JvmStatic fun <T, E : Throwable> compute(computable: ThrowableComputable<T, E>): T = computable.compute()

  @JvmStatic fun run(action: Runnable) = action.run()
}
