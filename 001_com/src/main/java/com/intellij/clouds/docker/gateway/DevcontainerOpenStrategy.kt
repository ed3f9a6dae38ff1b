package com.intellij.clouds.docker.gateway

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.devcontainers.workspacePath
import com.intellij.remoteServer.configuration.RemoteServer
import com.jetbrains.gateway.ssh.HighLevelHostAccessor
import com.jetbrains.gateway.ssh.HostDeployInputs
import com.jetbrains.gateway.ssh.IntelliJPlatformProduct
import org.jetbrains.annotations.ApiStatus

/**
 * How a dev container of [server] is opened: [Native]ly, as a project of this IDE, or through remote development ([Gateway]),
 * with a backend IDE deployed into the container.
 */
@ApiStatus.Internal
sealed class DevcontainerOpenStrategy(val server: RemoteServer<DockerCloudConfiguration>) {
  /** Takes what this strategy needs from the context's dev container. */
  abstract suspend fun initializeFrom(context: DevcontainerDeployContext)

  /** The backend's logs can be collected only from a container a backend IDE was deployed into. */
  fun canCollectLogs(): Boolean = this is Gateway

  class Native(server: RemoteServer<DockerCloudConfiguration>) : DevcontainerOpenStrategy(server) {
    override suspend fun initializeFrom(context: DevcontainerDeployContext) {}
  }

  class Gateway(server: RemoteServer<DockerCloudConfiguration>) : DevcontainerOpenStrategy(server) {
    /** What the deploy of the backend IDE is given: the container's executor, then the deployed worker's accessor. */
    var deployData: HostDeployInputs? = null
    var remoteProjectPath: String? = null
    var preselectedIde: IntelliJPlatformProduct? = null
    val hostAccessor: HighLevelHostAccessor? get() = (deployData as? HostDeployInputs.WithDeployedWorker)?.hostAccessor

    override suspend fun initializeFrom(context: DevcontainerDeployContext) {
      remoteProjectPath = context.devcontainer?.workspacePath
    }
  }

  companion object {
    fun create(server: RemoteServer<DockerCloudConfiguration>): DevcontainerOpenStrategy =
      if (DockerCloudConfiguration.supportsNativeDevcontainerMode(server.configuration)) Native(server) else Gateway(server)

    /** The strategy for [server]: [old] where it is the one for it, else a new one. */
    fun createOrUpdate(server: RemoteServer<DockerCloudConfiguration>, old: DevcontainerOpenStrategy?): DevcontainerOpenStrategy =
      create(server).let { new -> if (old != null && old.server == server && old::class == new::class) old else new }
  }
}
