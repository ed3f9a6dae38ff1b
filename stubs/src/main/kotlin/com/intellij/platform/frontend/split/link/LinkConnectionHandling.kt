// Stand-in for the IDE host's callbacks of a thin client's connection loop.
package com.intellij.platform.frontend.split.link

interface LinkConnectionHandling {
  /** The connection to the backend failed, or could not be made again after it dropped. */
  suspend fun handleConnectionFailure(e: Throwable, isInitialConnection: Boolean)

  /** The client should close. */
  fun terminate()
}
