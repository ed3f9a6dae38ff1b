@file:ApiStatus.Internal

package com.intellij.docker.remote.compose.target

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import org.jetbrains.annotations.ApiStatus

/**
 * A Docker Compose run target: the Docker connection (by name), the configuration files, the service that commands run in and
 * the Compose project's name. The configuration is its own serializer: its state is [values].
 */
class DockerComposeTargetEnvironmentConfiguration : TargetEnvironmentConfiguration(DockerComposeTargetType.TYPE_ID),
                                                    PersistentStateComponent<DockerComposeTargetEnvironmentConfiguration.Values> {
  var values: Values = Values()
    private set

  /** The connection named by [Values.dockerServerName], or null when there is none of that name. */
  val dockerServer: RemoteServer<DockerCloudConfiguration>?
    get() = values.dockerServerName?.let { RemoteServersManager.getInstance().findByName(it, DockerCloudType.getInstance()) }

  val configurationFiles: List<String> get() = values.configurationFiles

  val serviceName: String? get() = values.serviceName

  /** Null lets Compose name the project after the folder of the first file. */
  val projectName: String? get() = values.projectName

  /** The variables Compose runs with, which the files can take values from. */
  val envsData: EnvironmentVariablesData get() = EnvironmentVariablesData.create(values.envs, true)

  override fun getState(): Values = values

  override fun loadState(state: Values) {
    values = state.copy()
  }

  data class Values(
    var dockerServerName: String? = null,
    var configurationFiles: List<String> = emptyList(),
    var serviceName: String? = null,
    var projectName: String? = null,
    var envs: Map<String, String> = emptyMap(),
  )
}
