/*
 * Turns changes to a project's Docker connections into serializable events keyed by the server's
 * unique id, and keeps every one in a replaying shared flow. A frontend that starts collecting
 * serverEvents late first gets the whole history in the order it was fired, then new events. The
 * fire methods emit without suspending, so they can be called from code outside coroutines.
 */
package com.intellij.docker.splitApi

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/** A Docker connection's runtime added to, changed in or removed from a project, as the frontend is told. */
@Serializable
@ApiStatus.Internal
sealed class DockerServerRuntimeEventDto {
  abstract val serverId: String

  @Serializable
  data class Added(override val serverId: String, val name: String) : DockerServerRuntimeEventDto()

  @Serializable
  data class Changed(override val serverId: String, val name: String) : DockerServerRuntimeEventDto()

  @Serializable
  data class Removed(override val serverId: String) : DockerServerRuntimeEventDto()
}

/**
 * The events of the project's Docker connection runtimes, kept for those who listen later.
 */
@Service(Service.Level.PROJECT)
@ApiStatus.Internal
class DockerRuntimeEventsCollector {
  /**
   * With unbounded replay the buffer never fills, so tryEmit does not drop events. A late listener
   * may see Added and then Changed for one server and must apply them in that order.
   */
  private val myServerEvents = MutableSharedFlow<DockerServerRuntimeEventDto>(replay = Int.MAX_VALUE)

  val serverEvents: SharedFlow<DockerServerRuntimeEventDto> = myServerEvents.asSharedFlow()

  fun fireServerRuntimeAdded(server: RemoteServer<DockerCloudConfiguration>) {
    myServerEvents.tryEmit(DockerServerRuntimeEventDto.Added(server.uniqueId.toString(), server.name))
  }

  fun fireServerRuntimeChanged(server: RemoteServer<DockerCloudConfiguration>) {
    myServerEvents.tryEmit(DockerServerRuntimeEventDto.Changed(server.uniqueId.toString(), server.name))
  }

  fun fireServerRuntimeRemoved(server: RemoteServer<DockerCloudConfiguration>) {
    myServerEvents.tryEmit(DockerServerRuntimeEventDto.Removed(server.uniqueId.toString()))
  }

  companion object {
    fun getInstance(project: Project): DockerRuntimeEventsCollector = project.service()
  }
}
