/*
 * Runs the same helper-container backend download as downloadBackendForRecentDevcontainer, but
 * does not let a failure propagate to the caller.
 */
package com.intellij.clouds.docker.gateway.connection.recent

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.download.useHelperContainerForDownloadBackendIfNecessary
import com.intellij.docker.agent.util.safeCatching
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.progress.ProgressIndicator

suspend fun downloadBackendSafelyForRecentDevcontainer(context: DevcontainerDeployContext, progress: ProgressIndicator) {
  // The download's outcome is captured and any exception is logged through logger.
  safeCatching {
    useHelperContainerForDownloadBackendIfNecessary(context, progress)
  }.getOrLogException(logger)
}
