// Stand-in for the remote-development host's handling of a failed deploy: the failure is logged and the action gives null.
package com.jetbrains.gateway.ssh.deploy

import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.CancellationException

object DeployErrorProcessor {
  private val logger = Logger.getInstance(DeployErrorProcessor::class.java)

  suspend fun <T> runDeployActionWithErrorHandling(action: suspend () -> T): T? =
    try {
      action()
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Exception) {
      logger.warn("Deploy failed", e)
      null
    }
}
