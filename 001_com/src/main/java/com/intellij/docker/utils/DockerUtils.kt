/*
 * Helpers for Docker server configurations held by the remote-servers manager and for the runtimes
 * held by a DockerRuntimesManager. Every server lookup queries the manager with the Docker cloud
 * type. The local default server is recognized by its configurator id and is created and
 * registered when none exists. Runtime lookups merge the container, image, network and volume maps
 * and scan them by type and id. Path helpers translate between local and Docker machine paths
 * through the configuration's path mappings, except on Linux.
 */
@file:JvmName("DockerUtils")
@file:ApiStatus.Internal

package com.intellij.docker.utils

import com.intellij.docker.DockerAgentConnector
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.DockerRuntimesManager
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.deployment.DockerRunConfig
import com.intellij.docker.runtimes.DockerContainerRuntime
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.runtimes.DockerPhysicalRuntime
import com.intellij.docker.runtimes.DockerVolumeRuntime
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ex.ApplicationManagerEx
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.io.FileUtil
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.util.containers.nullize
import java.net.SocketTimeoutException
import kotlin.time.Duration
import kotlinx.coroutines.withTimeoutOrNull
import org.jetbrains.annotations.ApiStatus

fun List<DockerRunConfig.Wrapper>.allServersExceptKnowns(
  project: Project,
): List<RemoteServer<DockerCloudConfiguration>> {
  // Wrappers with a null server name are dropped, so they exclude no server.
  val knownServers = this.mapNotNull { it.config.serverName }.toSet()
  val dockerServers = RemoteServersManager.getInstance().getServers(DockerCloudType.getInstance())
  // A server is kept only when no wrapper uses its name and its configuration is visible in the
  // project.
  return dockerServers.filter { dockerServer -> dockerServer.name !in knownServers && dockerServer.configuration.isVisibleInProject(project) }
}

fun getDockerCloudConfiguration(accountName: String?): DockerCloudConfiguration {
  // Null, empty and whitespace-only names reach the else branch and throw. A name with no matching
  // Docker server fails checkNotNull, which throws the same IllegalStateException type.
  if (accountName != null && accountName.isNotBlank()) {
    val dockerServer = RemoteServersManager.getInstance().findByName(accountName, DockerCloudType.getInstance())
    checkNotNull(dockerServer) { "Docker account not found" }
    return dockerServer.configuration
  }
  else {
    throw IllegalStateException("Docker account not specified")
  }
}

/**
 * nullize turns an empty collection into null, so a volume counts as in use only with at least one
 * attached container.
 */
fun DockerVolumeRuntime.isInUse(): Boolean = attachedContainers.nullize() != null

val DockerContainerRuntime.image: DockerImageRuntime?
  get() {
    val runtimesManager: DockerRuntimesManager = this.context.runtimesManager
    val searchId = this.imageId
    val runtimes = runtimesManager.containers.values +
                   runtimesManager.images.values +
                   runtimesManager.networks.values +
                   runtimesManager.volumes.values

    // Only images survive filterIsInstance. The first image whose id equals the container's
    // imageId is returned, or null when no such image is loaded.
    return runtimes.filterIsInstance<DockerImageRuntime>().find {
      it.id == searchId
    }
  }

/**
 * An existing default server is returned as is. Only a newly created one is registered and, in
 * unit-test or integration-test mode, has its configuration adjusted.
 */
fun getOrCreateDockerLocalServer() =
  getDockerLocalServer() ?: createDefaultDockerServer().also {
    it.addToServersManagerIfNeeded()

    if (ApplicationManager.getApplication().isUnitTestMode || ApplicationManagerEx.isInIntegrationTest()) {
      it.configuration.fixDefaultDockerConfigurationIfNeeded()
    }
  }

fun getDockerLocalServer() = getDockerServers().firstOrNull(::isDefaultDockerServer)

suspend fun <T> DockerCloudConfiguration.onTemporaryAgentConnection(
  connectTimeout: Duration = Duration.INFINITE,
  onConnected: suspend (DockerAgent) -> T,
): T {
  val dockerAgent = DockerAgent.createInstance(DockerMainCoroutineScopeHolder.getInstance().createChildScope())
  val dockerAgentConnector = DockerAgentConnector(this, dockerAgent)
  try {
    // On timeout withTimeoutOrNull yields null, which becomes a SocketTimeoutException. With the
    // default infinite timeout the wait is unbounded.
    withTimeoutOrNull(connectTimeout) {
      dockerAgentConnector.connect()
    } ?: throw SocketTimeoutException("The Docker connection did not complete within $connectTimeout")
    return onConnected(dockerAgent)
  }
  finally {
    // Runs after success, timeout or a failure in connect or onConnected, so the agent made for
    // this call is disconnected before the call ends.
    dockerAgent.disconnect()
  }
}

fun RemoteServer<DockerCloudConfiguration>.addToServersManagerIfNeeded() {
  val serversManager = RemoteServersManager.getInstance()
  // The check is by name, so a different server object whose name is already registered is not
  // added.
  if (serversManager.findByName(this.name, DockerCloudType.getInstance()) == null) {
    serversManager.addServer(this)
  }
}

fun createDefaultDockerServer(name: String? = null): RemoteServer<DockerCloudConfiguration> =
  RemoteServersManager.getInstance().let {
    val cloudType = DockerCloudType.getInstance()
    if (name != null) it.createServer(cloudType, name)
    else it.createServer(cloudType)
  }

fun getDockerServers(): List<RemoteServer<DockerCloudConfiguration>> = RemoteServersManager.getInstance().getServers(
  DockerCloudType.getInstance()
)

fun getDockerServersVisibleInProject(project: Project?): List<RemoteServer<DockerCloudConfiguration>> = RemoteServersManager.getInstance().getServers(
  DockerCloudType.getInstance()
).filter { it.configuration.isVisibleInProject(project) }

/**
 * The type parameter is reified so the is-check works at runtime. The first matching group in
 * runtimeGroups order wins.
 */
inline fun <reified T : DockerGroupRuntime<*>> DockerRuntimesManager.findRuntimesGroup(): T? {
  for (grp in runtimeGroups) {
    if (grp is T) {
      return grp
    }
  }
  return null
}

inline fun <reified T : DockerPhysicalRuntime<*>> DockerRuntimesManager.findRuntimeById(id: String): T? {
  val runtimes = containers.values + images.values + networks.values + volumes.values
  for (runtime in runtimes) {
    // Both type and id must match, so a runtime of another kind that shares the id is skipped.
    if (runtime is T && runtime.id == id) {
      return runtime
    }
  }
  return null
}

private fun isDefaultDockerServer(server: RemoteServer<DockerCloudConfiguration>) =
  server.configuration.customConfiguratorId == "DockerDefaultConnectionConfigurator"


fun <T> atomicObservableProperty(value: T, listener: (T) -> Unit): AtomicProperty<T> {
  return AtomicProperty(value).apply {
    // The listener is attached through afterChange, so it reacts to later changes and not to the
    // initial value.
    afterChange(listener)
  }
}

/**
 * Converts a path inside the Docker machine to the matching local path using the configured path mappings.
 * Paths are returned unchanged on Linux or when no mapping matches.
 */
fun convertDockerMachinePathToLocalPath(config: DockerCloudConfiguration, hostPath: String?): String? {
  if (hostPath != null && !SystemInfo.isLinux) {
    for (mapping in config.pathMappings) {
      // Every mapping must have a virtualMachinePath; a null one throws NullPointerException.
      val virtualMachinePath = mapping.virtualMachinePath!!
      // The first mapping whose prefix matches wins, and the match is a plain string prefix. For
      // example, with a virtual machine path of /c/Users, a local path of C:\Users and a host path
      // of /c/Users/a, the result is C:\Users/a, turned system-dependent.
      if (hostPath.startsWith(virtualMachinePath)) {
        return FileUtil.toSystemDependentName(mapping.localPath + hostPath.removePrefix(virtualMachinePath))
      }
    }
  }
  return hostPath
}

/**
 * Converts a local path to the matching path inside the Docker machine using the configured path mappings.
 * On non-Linux systems the path is made system-independent even when no mapping matches.
 */
fun convertLocalPathToDockerMachinePath(config: DockerCloudConfiguration, hostPath: String?): String? {
  var resultPath = hostPath
  if (hostPath != null && !SystemInfo.isLinux) {
    // Slashes are unified before comparing with the mapping's local path, which is unified the
    // same way. For example, with a local path of C:\Users, a virtual machine path of /c/Users and
    // a host path of C:\Users\a, the result is /c/Users/a.
    resultPath = FileUtil.toSystemIndependentName(hostPath)
    for (mapping in config.pathMappings) {
      val localPath = FileUtil.toSystemIndependentName(mapping.localPath)
      if (resultPath.startsWith(localPath)) {
        return FileUtil.normalize(mapping.virtualMachinePath + resultPath.removePrefix(localPath))
      }
    }
  }
  // On non-Linux systems with no matching mapping, this is the slash-converted path rather than
  // the input.
  return resultPath
}
