/*
 * Serves the backend side of the Docker service-view RPC calls for one project. Each call first
 * resolves the ProjectId to a project, then turns the runtime id string into a runtime through
 * BackendDockerRuntimeRegistry. When either lookup fails, the call returns an empty flow, null or
 * nothing. Status and UI-request updates are handed out as flows, while the details content
 * binding is created and disposed on the EDT.
 */
package com.intellij.docker.splitApi

import com.intellij.docker.agent.util.nullize
import com.intellij.docker.runtimes.BackendDockerRuntimeRegistry
import com.intellij.ide.rpc.ComponentDirectTransferId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.platform.project.ProjectId
import com.intellij.platform.project.findProjectOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import java.util.UUID

class BackendDockerServiceViewUiUpdatesRpc : DockerServiceViewUiUpdatesRpc {

  companion object {
    private val LOG = thisLogger()
  }

  override suspend fun getRuntimeStatusFlow(runtimeId: String, projectId: ProjectId): Flow<DockerStatusDto?> {
    val project = projectId.findProjectOrNull() ?: return emptyFlow()
    // UUID.fromString throws IllegalArgumentException for a malformed id, so only a well-formed
    // but unregistered id reaches the null branch below.
    val runtime = BackendDockerRuntimeRegistry.getInstance(project).getRuntime(UUID.fromString(runtimeId))
    if (runtime == null) {
      LOG.debug("Runtime not found for runtimeId $runtimeId, could not get runtime status")
      return emptyFlow()
    }

    // Asks the updates tracker to refresh this runtime's children before the status flow is
    // returned to the caller.
    BackendDockerUpdatesTracker.getInstance(project).requestChildrenUpdate(runtime)
    // Each status value is mapped to a DTO, and a null status stays null.
    return runtime.dockerStatusFlow.map { it?.toDto() }
  }

  override suspend fun getUiRequestsFlow(projectId: ProjectId): Flow<DockerUiUpdateRequestDto?> {
    val project = projectId.findProjectOrNull() ?: return emptyFlow()
    return BackendDockerUiRequestsCollector.getInstance(project).uiRequests
  }

  override suspend fun getDetailsPresentation(runtimeId: String, projectId: ProjectId): ComponentDirectTransferId? {
    val project = projectId.findProjectOrNull() ?: return null
    val runtime = BackendDockerRuntimeRegistry.getInstance(project).getRuntime(UUID.fromString(runtimeId))
    if (runtime == null) {
      LOG.debug("Runtime not found for runtimeId $runtimeId, could not get its details presentation")
      return null
    }

    // The content binding is created on the EDT, and the id it yields is returned to the caller.
    return withContext(Dispatchers.EDT) { runtime.createContentBinding() }
  }

  override suspend fun disposeDetailsPresentation(runtimeId: String, projectId: ProjectId) {
    val project = projectId.findProjectOrNull() ?: return
    val runtime = BackendDockerRuntimeRegistry.getInstance(project).getRuntime(UUID.fromString(runtimeId))
    if (runtime == null) {
      LOG.debug("Runtime not found for runtimeId $runtimeId, could not dispose its details presentation")
      return
    }

    withContext(Dispatchers.EDT) { runtime.disposeContentBinding() }
  }

  override suspend fun deleteRuntimes(runtimeIds: List<String>, projectId: ProjectId) {
    val project = projectId.findProjectOrNull() ?: return
    val runtimeRegistry = BackendDockerRuntimeRegistry.getInstance(project)

    // Ids with no registered runtime are dropped by mapNotNull, and a null result from nullize
    // ends the call before any deletion.
    val runtimes = runtimeIds.mapNotNull {
      runtimeRegistry.getRuntime(UUID.fromString(it))
    }.nullize() ?: return

    BackendDockerRuntimeDeleteProvider.deleteRuntimeById(project, runtimes)
  }
}
