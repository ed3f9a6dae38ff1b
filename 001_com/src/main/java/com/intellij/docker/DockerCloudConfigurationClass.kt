package com.intellij.docker

import com.intellij.docker.agent.settings.DockerPathMappingImpl
import com.intellij.docker.connection.DockerConnectionConfigurator
import com.intellij.docker.settings.ContainerManagementTool
import com.intellij.docker.settings.getDockerTool
import com.intellij.docker.utils.ExternalToolException
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.util.UserDataHolderEx
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/**
 * A Docker connection as the user configured it: the engine's address, the configurator that connects to it, the programs
 * beside it and the path mappings. [cache] holds what is computed from it (found programs, agents) until [dropCache].
 */
@ApiStatus.Internal
class DockerCloudConfiguration {
  var apiUrl: String = DEFAULT_API_URL
  var certificatesPath: String? = null
  var customConfiguratorId: String? = null
  var contributedData: MutableMap<String, String>? = null
  var connected: Boolean = false
  var pathMappings: List<DockerPathMappingImpl> = emptyList()
  var contextPath: Path? = null
  var dockerExePath: String? = null
  var dockerComposeExePath: String? = null
  var autoDetectExePaths: Boolean? = null
  var storedPodmanConnectionName: String? = null

  var cache: UserDataHolderEx = UserDataHolderBase()
    private set

  fun dropCache() {
    cache = UserDataHolderBase()
  }

  private val configurator: DockerConnectionConfigurator? get() = DockerConnectionConfigurator.findById(customConfiguratorId)

  fun hasDefaultLocalConnectionConfig(): Boolean = hasLocalConnectionConfig(this) && apiUrl == DEFAULT_API_URL

  /** A configuration whose configurator does not apply to the project (or is not installed) is hidden there. */
  fun isVisibleInProject(project: Project?): Boolean =
    customConfiguratorId?.let { id -> DockerConnectionConfigurator.findById(id)?.isApplicableTo(this, project) ?: false } ?: true

  fun getContainerManagementTool(): ContainerManagementTool? = configurator?.getContainerManagementTool(this) ?: getDockerTool()

  /** The path of [command] where the engine runs, as the configurator finds it. */
  suspend fun locateCommand(command: String): String =
    configurator?.commandLocator?.invoke(this, command) ?: throw ExternalToolException("$command is not found by ${customConfiguratorId ?: "the default connection"}")

  companion object {
    const val DEFAULT_CONFIGURATOR_ID: String = "DockerDefaultConnectionConfigurator"

    @JvmField
    val DEFAULT_API_URL: String = if (SystemInfo.isWindows) "npipe:////./pipe/docker_engine" else "unix:///var/run/docker.sock"

    /** The local engine through its default socket. */
    @JvmStatic
    fun createDefault(): DockerCloudConfiguration = DockerCloudConfiguration().apply { customConfiguratorId = DEFAULT_CONFIGURATOR_ID }

    @JvmStatic
    fun hasLocalConnectionConfig(configuration: DockerCloudConfiguration): Boolean = configuration.customConfiguratorId == DEFAULT_CONFIGURATOR_ID

    /** Whether a dev container of this connection opens as a project of this IDE, not through a backend IDE deployed into it. */
    @JvmStatic
    fun supportsNativeDevcontainerMode(configuration: DockerCloudConfiguration): Boolean =
      !com.intellij.util.PlatformUtils.isGateway() && com.intellij.openapi.util.registry.Registry.`is`("devcontainers.native.mode")
  }
}
