@file:ApiStatus.Internal

package com.intellij.docker.remote.run.target.configuration

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import org.jetbrains.annotations.ApiStatus

/**
 * The empty "--entrypoint=" clears the image's entrypoint, and "--rm" removes the container once
 * it exits.
 */
private val DEFAULT_DOCKER_RUN_CLI_OPTIONS: String = "--entrypoint= --rm"

/**
 * A Docker run target: the Docker connection (by name), the image that commands run in, either pulled by its name or built
 * from a Dockerfile, and the `docker run` options of each command. The configuration is its own serializer: its state is
 * [values].
 */
class DockerTargetEnvironmentConfiguration : TargetEnvironmentConfiguration(DockerTargetType.TYPE_ID),
                                             PersistentStateComponent<DockerTargetEnvironmentConfiguration.Values> {
  var values: Values = Values()
    private set

  /** The connection named by [Values.dockerServerName], or null when there is none of that name. */
  val dockerServer: RemoteServer<DockerCloudConfiguration>?
    get() = values.dockerServerName?.let { RemoteServersManager.getInstance().findByName(it, DockerCloudType.getInstance()) }

  override fun getState(): Values = values

  override fun loadState(state: Values) {
    values = state.copy(buildImageConfig = state.buildImageConfig.copy())
  }

  data class Values(
    var dockerServerName: String? = null,
    /** Whether the image is built from [buildImageConfig]; otherwise [imageId] names the image, pulled when missing. */
    var buildImage: Boolean = false,
    var imageId: String = "",
    var runCliOptions: String = DEFAULT_DOCKER_RUN_CLI_OPTIONS,
    var buildImageConfig: BuildImageConfig = BuildImageConfig(),
  )

  /** The paths are the project's paths: absolute, or relative to the project folder. */
  data class BuildImageConfig(
    var dockerFile: String = "",
    var contextFolder: String = "",
    var buildCliOptions: String = "",
    var buildArgs: String = "",
    var builtImageTag: String = "",
  )
}
