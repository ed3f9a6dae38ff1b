/*
 * Downloads the backend for a recent devcontainer by passing the deploy context and progress
 * indicator unchanged to useHelperContainerForDownloadBackendIfNecessary, which may throw.
 */
package com.intellij.clouds.docker.gateway.connection.recent

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.download.useHelperContainerForDownloadBackendIfNecessary
import com.intellij.openapi.progress.ProgressIndicator

suspend fun downloadBackendForRecentDevcontainer(context: DevcontainerDeployContext, progress: ProgressIndicator) {
  useHelperContainerForDownloadBackendIfNecessary(context, progress)
}
