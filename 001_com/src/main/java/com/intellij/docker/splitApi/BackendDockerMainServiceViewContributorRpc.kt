/*
 * Backend handler for two Service View requests. One adds a default Docker server for a new user
 * when none exist. The other reconnects servers marked connected, but only if automatic connection
 * is enabled.
 */
package com.intellij.docker.splitApi

import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.ui.utils.expand
import com.intellij.docker.utils.getDockerServers
import com.intellij.openapi.application.InitialConfigImportState
import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.platform.project.ProjectId
import com.intellij.platform.project.findProjectOrNull
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.util.PlatformUtils
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class BackendDockerMainServiceViewContributorRpc : DockerMainServiceViewContributorRpc {

  /**
   * Makes the check-then-add sequence atomic. Without it, two concurrent calls could both see an
   * empty list and add two servers.
   */
  private val defaultServerMutex = Mutex()

  override suspend fun addDefaultServerAfterServiceViewOpeningIfNeeded() {
    defaultServerMutex.withLock {
      if (PlatformUtils.isIdeaUltimate() &&
          InitialConfigImportState.isNewUser() &&
          RemoteServersManager.getInstance().getServers(DockerCloudType.getInstance()).isEmpty()) {
        LOG.debug("No Docker servers found, adding a default one")
        RemoteServersManager.getInstance().addServer(
          RemoteServersManager.getInstance().createServer(DockerCloudType.getInstance()))
      }
    }
  }

  override suspend fun connectToKnownDockerServers(projectId: ProjectId) {
    val project = projectId.findProjectOrNull() ?: return

    if (AdvancedSettings.getBoolean("docker.connect.automatically")) {
      getDockerServers().asSequence()
        .filter { it.configuration.connected && it.configuration.isVisibleInProject(project) }
        .forEach {
          if (LOG.isDebugEnabled) {
            LOG.debug("Connecting to Docker server: ${it.configuration}")
          }

          // The connection is made asynchronously, and the server's tree node is expanded once the
          // runtime arrives.
          DockerServerRuntimesManager.getInstance(project).getOrCreateConnection(it).thenAccept { sro ->
            expand(sro)
          }
        }
    }
  }

  companion object {
    private val LOG = fileLogger()
  }
}
