// Stand-in for the IDE host's ApplicationEx and ApplicationManagerEx: the application's message bus and its exit.
package com.intellij.openapi.application.ex

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager

interface ApplicationEx : Application {
  val isExitInProgress: Boolean

  /** Tells the application's listeners that it closes, then disposes it; the launcher ends the process. */
  fun exit(exitCode: Int)
}

object ApplicationManagerEx {
  @JvmStatic fun getApplicationEx(): ApplicationEx = ApplicationManager.getApplication() as ApplicationEx

  /** No integration tests run here. */
  @JvmStatic fun isInIntegrationTest(): Boolean = false
}
