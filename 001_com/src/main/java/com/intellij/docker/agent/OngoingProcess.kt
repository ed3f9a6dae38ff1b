package com.intellij.docker.agent

/**
 * A long operation that runs on in the background.
 */
interface OngoingProcess {
  fun cancel()

  suspend fun waitForCompletion()
}
