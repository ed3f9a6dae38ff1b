@file:ApiStatus.Internal

package com.intellij.docker.utils

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.SystemInfoRt
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import org.jetbrains.annotations.TestOnly
import org.jetbrains.annotations.ApiStatus

private val LOG = Logger.getInstance("#com.intellij.docker.DockerTestUtil")

/**
 * On Windows this is always the named pipe; the elvis applies only to the else branch, so
 * elsewhere DOCKER_HOST is used when set and the default Unix socket otherwise.
 */
private val dockerSocketUrl = if (SystemInfoRt.isWindows) "npipe:////./pipe/docker_engine" else System.getenv("DOCKER_HOST")
                              ?: "unix:///var/run/docker.sock"

/**
 * On Unix, replaces an `fd://` API URL with the local Docker socket URL and clears the certificates path.
 */
@TestOnly
fun DockerCloudConfiguration.fixDefaultDockerConfigurationIfNeeded() {
  if (SystemInfo.isUnix && this.apiUrl.contains("fd://")) {
    LOG.warn(
      "Replacing unsupported Docker Engine API URL from "
      + this.apiUrl + " to " + dockerSocketUrl + " and resetting certificates path " +
      this.certificatesPath + " to an empty string"
    )
    this.apiUrl = dockerSocketUrl
    this.certificatesPath = ""
  }
}

@TestOnly
fun initializeDockerConfigurationForTest(serverName: String? = null): RemoteServer<DockerCloudConfiguration> {
  checkNotNull(ApplicationManager.getApplication()) { "Application is not initialized. Annotate the test with @TestApplication from \"intellij.platform.testFramework.junit5\"." }
  val remoteServersManager = checkNotNull(RemoteServersManager.getInstance()) {
    "RemoteServersManager service is not registered. Add \"intellij.platform.remoteServers.impl\" to the runtime classpath of the test."
  }
  val dockerCloudType = checkNotNull(DockerCloudType.getInstance()) {
    "DockerCloudType extension is not registered. Add \"intellij.clouds.docker.impl\" with its required plugins, or \"intellij.idea.ultimate.tests.main\", to the runtime classpath of the test."
  }
  // Without a name, the cloud type's presentable name is used, so repeated calls without a name
  // refer to the same server.
  val cloudName = serverName ?: dockerCloudType.presentableName
  // When no server has that name, a new one is created and added to the manager, so a later call
  // with the same name reuses it.
  val server = remoteServersManager.findByName(cloudName, dockerCloudType).takeIf {
    it != null
  } ?: remoteServersManager.createServer(dockerCloudType, cloudName).apply {
    remoteServersManager.addServer(this)
  }
  (server.configuration as DockerCloudConfiguration).fixDefaultDockerConfigurationIfNeeded()
  // Unchecked because of the generic parameter; the configuration was already cast to
  // DockerCloudConfiguration one line above.
  @Suppress("UNCHECKED_CAST")
  return server as RemoteServer<DockerCloudConfiguration>
}
