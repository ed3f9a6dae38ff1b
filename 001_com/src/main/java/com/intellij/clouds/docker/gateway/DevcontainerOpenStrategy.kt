package com.intellij.clouds.docker.gateway

import com.intellij.clouds.docker.gateway.build.deployWorkerInto
import com.intellij.clouds.docker.gateway.deploy.DevcontainerInServiceViewBuilder
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.devcontainers.workspacePath
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter.Companion.messagesPrinter
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.ijent.openProject
import com.intellij.docker.ui.utils.asProgressIndicator
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.remoteDev.hostStatus.UnattendedHostStatus
import com.intellij.remoteServer.configuration.RemoteServer
import com.jetbrains.gateway.api.GatewayConnectionHandle
import com.jetbrains.gateway.ssh.DeployFlowUtil
import com.jetbrains.gateway.ssh.HighLevelHostAccessor
import com.jetbrains.gateway.ssh.HostDeployInputs
import com.jetbrains.gateway.ssh.IntelliJPlatformProduct
import kotlin.coroutines.coroutineContext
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

  /** Opens the context's dev container, built already; [onDone] is told of the client connected to a backend IDE, where one is. */
  abstract suspend fun connectToDevcontainer(context: DevcontainerDeployContext, onDone: (GatewayConnectionHandle, UnattendedHostStatus) -> Unit)

  /** Builds the context's dev container under a node of [project]'s Services view, then opens it as [connectToDevcontainer] does. */
  suspend fun createAndConnect(project: Project, context: DevcontainerDeployContext, onDone: (GatewayConnectionHandle, UnattendedHostStatus) -> Unit) {
    DevcontainerInServiceViewBuilder.build(project, context).containerPromise.await()
    connectToDevcontainer(context, onDone)
  }

  class Native(server: RemoteServer<DockerCloudConfiguration>) : DevcontainerOpenStrategy(server) {
    override suspend fun initializeFrom(context: DevcontainerDeployContext) {}

    /** The workspace opens as a project of this IDE, its files and processes in the container. */
    override suspend fun connectToDevcontainer(context: DevcontainerDeployContext, onDone: (GatewayConnectionHandle, UnattendedHostStatus) -> Unit) {
      val devcontainer = context.devcontainer ?: error("No dev container to open")
      devcontainer.agentContainer.openProject(devcontainer.workspacePath, server)
    }
  }

  class Gateway(server: RemoteServer<DockerCloudConfiguration>) : DevcontainerOpenStrategy(server) {
    /** What the deploy of the backend IDE is given: the container's executor, then the deployed worker's accessor. */
    var deployData: HostDeployInputs? = null
    var remoteProjectPath: String? = null
    var preselectedIde: IntelliJPlatformProduct? = null
    val hostAccessor: HighLevelHostAccessor? get() = (deployData as? HostDeployInputs.WithDeployedWorker)?.hostAccessor

    /** The dev container's workspace is the project to open, and the worker is deployed into it. */
    override suspend fun initializeFrom(context: DevcontainerDeployContext) {
      val devcontainer = context.devcontainer ?: return
      remoteProjectPath = devcontainer.workspacePath
      context.deployWorkerInto(devcontainer)
    }

    /** The deploy of the backend IDE the inputs name (the worker deployed first where it is not) and a client connected to it. */
    override suspend fun connectToDevcontainer(context: DevcontainerDeployContext, onDone: (GatewayConnectionHandle, UnattendedHostStatus) -> Unit) {
      checkNotNull(context.devcontainer) { "No dev container to open" }
      if (hostAccessor == null) initializeFrom(context)
      val indicator = coroutineContext.messagesPrinter?.let { DockerTerminalPipe.WithTty.asPipe(it) }?.asProgressIndicator() ?: EmptyProgressIndicator()
      DeployFlowUtil.deployIdeAndConnect(indicator, context, onDone)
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
