/*
 * Bundles the server, its configuration, its agent and the runtimes manager that runtimes share.
 * The internal constructor with ConsistentCopyVisibility gives copy() the same restricted
 * visibility.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerRuntimesManager
import com.intellij.docker.agent.DockerAgent
import com.intellij.remoteServer.configuration.RemoteServer
import org.jetbrains.annotations.ApiStatus

@ConsistentCopyVisibility
@ApiStatus.Internal
data class DockerRuntimeContext internal constructor(val server: RemoteServer<DockerCloudConfiguration>,
                                                     val serverConfiguration: DockerCloudConfiguration,
                                                     val agent: DockerAgent,
                                                     val runtimesManager: DockerRuntimesManager) {
  companion object {
    /**
     * The server, configuration and agent are read from the server runtime, and only the manager
     * is passed separately.
     */
    @JvmStatic fun createFor(serverRuntime: DockerServerRuntime, runtimesManager: DockerRuntimesManager): DockerRuntimeContext {
      return DockerRuntimeContext(serverRuntime.server, serverRuntime.configuration, serverRuntime.agent, runtimesManager)
    }
  }
}
