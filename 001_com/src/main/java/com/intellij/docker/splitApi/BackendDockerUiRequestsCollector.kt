package com.intellij.docker.splitApi

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.jetbrains.annotations.ApiStatus

/** The requests to change the frontends' Docker tree, in the order they are made, for the frontends that listen. */
@Service(Service.Level.PROJECT)
@ApiStatus.Internal
class BackendDockerUiRequestsCollector {
  private val myUiRequests = MutableSharedFlow<DockerUiUpdateRequestDto?>(extraBufferCapacity = Int.MAX_VALUE)

  val uiRequests: SharedFlow<DockerUiUpdateRequestDto?> = myUiRequests.asSharedFlow()

  fun recordUiUpdateRequest(request: DockerUiUpdateRequestDto) {
    myUiRequests.tryEmit(request)
  }

  companion object {
    fun getInstance(project: Project): BackendDockerUiRequestsCollector = project.service()
  }
}
