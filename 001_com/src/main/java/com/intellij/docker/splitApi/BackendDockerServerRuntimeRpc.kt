/*
 * Serves the frontend's Docker server runtime requests on the backend. Each call first resolves
 * the ProjectId and gives up with an empty flow, false or nothing when the project is gone. It
 * then looks up a server by UUID through RemoteServersManager, or a runtime through
 * BackendDockerRuntimeRegistry, and hands the work to DockerServerRuntimesManager or to the
 * runtime itself. Servers are used only when their configuration is visible in the project. A
 * connection result reaches the frontend as a Boolean, as an expand on the runtime, or as a UI
 * update request recorded in BackendDockerUiRequestsCollector.
 */
package com.intellij.docker.splitApi

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.runtimes.BackendDockerRuntimeRegistry
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.docker.ui.utils.expand
import com.intellij.docker.utils.getDockerServers
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.platform.project.ProjectId
import com.intellij.platform.project.findProjectOrNull
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.future.asDeferred
import kotlinx.coroutines.withContext

internal class BackendDockerServerRuntimeRpc : DockerServerRuntimeRpc {
  override suspend fun getServerRuntimeFlow(projectId: ProjectId): Flow<DockerServerRuntimeEventDto> {
    val project = projectId.findProjectOrNull() ?: return emptyFlow()

    val dockerEventsCollector = DockerRuntimeEventsCollector.getInstance(project)

    // collect all existing server runtimes
    // then, when new events are added, they will be sent to the frontend
    val serversManager = DockerServerRuntimesManager.getInstance(project)
    val servers = RemoteServersManager.getInstance().getServers(DockerCloudType.getInstance()).filter { server ->
      server.configuration.isVisibleInProject(project)
    }

    // Each visible server's runtime is fetched from the manager and an added event is fired for
    // its server before the flow is returned; the resulting list itself is used only for the trace
    // log.
    val existingServerRuntimes = servers.map { server ->
      serversManager.getServerRuntime(server)
    }.onEach {
      dockerEventsCollector.fireServerRuntimeAdded(it.server)
    }

    if (LOG.isTraceEnabled) {
      LOG.trace("Existing server runtimes: $existingServerRuntimes")
    }

    return dockerEventsCollector.serverEvents
  }


  override suspend fun getOrCreateConnection(projectId: ProjectId, serverId: String): Boolean {
    val project = projectId.findProjectOrNull() ?: return false

    // UUID.fromString throws IllegalArgumentException on a malformed serverId, and nothing here
    // catches it; the cast to a Docker configuration is unchecked.
    val server = RemoteServersManager.getInstance().findById(UUID.fromString(serverId)) as RemoteServer<DockerCloudConfiguration>?

    if (server == null) {
      LOG.debug("Server not found for serverId $serverId, skipping connection")
      return false
    }

    if (!server.configuration.isVisibleInProject(project)) {
      LOG.debug("Server ${server.name} ($serverId) not visible in project $projectId, skipping connection")
      return false
    }

    // Awaiting the future as a Deferred suspends until the connection attempt settles; an
    // ApiTaskException becomes false, while any other exception propagates to the caller.
    val runtime = try {
      DockerServerRuntimesManager.getInstance(project)
        .getOrCreateConnection(server)
        .asDeferred()
        .await()
    }
    catch (e: ApiTaskException) {
      return false
    }

    // The connected flag is set only after a successful connection, and
    // connectToKnownDockerServers later picks servers by this same flag.
    server.configuration.connected = true
    runtime.expand()

    LOG.debug("Successfully connected to server with id $serverId for project $projectId")
    return true
  }

  override suspend fun getDockerServerRuntimeDisposalStatusFlow(serverId: String, projectId: ProjectId): Flow<Boolean> {
    val project = projectId.findProjectOrNull() ?: return emptyFlow()
    val server = RemoteServersManager.getInstance().findById(UUID.fromString(serverId)) as RemoteServer<DockerCloudConfiguration>?
    if (server == null) {
      LOG.debug("Server not found for serverId $serverId, could not get server runtime disposal status")
      return emptyFlow()
    }
    if (!server.configuration.isVisibleInProject(project)) return emptyFlow()
    return DockerServerRuntimesManager.getInstance(project).getServerRuntime(server).disposedStatusFlow
  }

  override suspend fun connectToKnownDockerServers(projectId: ProjectId) {
    val project = projectId.findProjectOrNull() ?: return

    // Only servers already flagged as connected and visible in the project are chosen. Connections
    // start without being awaited, so this method returns before they finish. For each one that
    // succeeds, an EXPAND request keyed by the runtime's uniqueId is recorded, and a failed future
    // skips that step.
    getDockerServers().asSequence().filter {
      val configuration = it.configuration
      configuration.connected && configuration.isVisibleInProject(project)
    }.forEach {
      DockerServerRuntimesManager.getInstance(project).getOrCreateConnection(it)
        .thenAccept { dockerServerRuntime ->
          BackendDockerUiRequestsCollector.getInstance(project).recordUiUpdateRequest(
            DockerUiUpdateRequestDto.UpdatePresentationById(
              dockerServerRuntime.uniqueId.toString(),
              null,
              null,
              DockerNodeUpdateKind.EXPAND
            )
          )
          LOG.debug("Successfully connected to server with id ${it.uniqueId}")
        }
    }

  }

  override suspend fun connect(projectId: ProjectId, runtimeId: String) {
    // The debug message is logged when the project or runtime cannot be resolved.
    getRuntime(projectId, runtimeId)?.connect() ?: LOG.debug("Could not find runtime with id $runtimeId, skipping connection")
  }

  override suspend fun disconnect(projectId: ProjectId, runtimeId: String) {
    getRuntime(projectId, runtimeId)?.disconnect() ?: LOG.debug("Could not find runtime with id $runtimeId, and didn't disconnect from it")
  }

  override suspend fun editConfiguration(projectId: ProjectId, runtimeId: String) {
    getRuntime(projectId, runtimeId)?.let {
      // The call is switched to the EDT dispatcher and suspends until it finishes there.
      withContext(Dispatchers.EDT) {
        it.editConfiguration()
      }
    } ?: LOG.debug("Could not find runtime with id $runtimeId, skipping configuration editing")
  }

  override suspend fun deleteConnection(projectId: ProjectId, runtimeId: String) {
    getRuntime(projectId, runtimeId)?.let {
      withContext(Dispatchers.EDT) {
        it.deleteConnection()
      }
    } ?: LOG.debug("Could not find runtime with id $runtimeId, didn't delete connection")
  }

  /**
   * Returns null when the project is gone, when no runtime is registered under the id, or when the
   * registered runtime is not a DockerServerRuntime; a malformed runtimeId throws instead.
   */
  private fun getRuntime(projectId: ProjectId, runtimeId: String): DockerServerRuntime? {
    val project = projectId.findProjectOrNull() ?: return null

    val uuid = UUID.fromString(runtimeId)
    return BackendDockerRuntimeRegistry.getInstance(project).getRuntime(uuid) as? DockerServerRuntime
  }

  companion object {
    private val LOG = fileLogger()
  }
}
