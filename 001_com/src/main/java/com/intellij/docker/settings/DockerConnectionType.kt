/*
 * Maps a connection configurator id to a connection type, and resolves the default configurator by
 * the current operating system.
 */
package com.intellij.docker.settings

import com.intellij.openapi.util.SystemInfo

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
enum class DockerConnectionType {
  DOCKER_FOR_MAC,
  DOCKER_FOR_WINDOWS,
  UNIX_SOCKET,
  TCP,
  MINIKUBE,
  COLIMA,
  WSL,
  SSH,
  UNKNOWN
  ;

  companion object {
    /**
     * A null or unlisted id gives UNKNOWN; for example, "DockerDefaultConnectionConfigurator" on
     * Windows gives DOCKER_FOR_WINDOWS.
     */
    fun fromConfiguratorId(id: String?): DockerConnectionType = when (id) {
      "minikube" -> MINIKUBE
      "DockerDefaultConnectionConfigurator" -> getLocalDockerConnectionType()
      "DockerSshConnectionConfigurator" -> SSH
      "DockerColimaConnectionConfigurator" -> COLIMA
      "DockerTcpConnectionConfigurator" -> TCP
      "DockerWslConnectionConfigurator" -> WSL
      else -> UNKNOWN
    }

    /**
     * Mac is tested before Unix, so a Mac gives DOCKER_FOR_MAC rather than UNIX_SOCKET.
     */
    private fun getLocalDockerConnectionType(): DockerConnectionType = when {
      SystemInfo.isWindows -> DOCKER_FOR_WINDOWS
      SystemInfo.isMac -> DOCKER_FOR_MAC
      SystemInfo.isUnix -> UNIX_SOCKET
      else -> UNKNOWN
    }
  }
}
