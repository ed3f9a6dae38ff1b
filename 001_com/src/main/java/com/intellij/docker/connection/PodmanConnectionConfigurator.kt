package com.intellij.docker.connection

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.AlternativeContainerCliConnection
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerCliConnectionHint
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.client.ProcessBasedDummySocket
import com.intellij.docker.cli.PodmanCliExecutor
import com.intellij.docker.cli.createPodmanDockerCli
import com.intellij.docker.cli.dialStdio
import com.intellij.docker.cli.podmanConnectionEnvs
import com.intellij.docker.cli.sshDialStdio
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.podman.PodmanInstanceConnection
import com.intellij.docker.settings.ContainerManagementTool
import com.intellij.docker.settings.getPodmanTool
import com.intellij.docker.utils.tryToFindInPath
import com.intellij.openapi.options.SettingsEditor
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.jetbrains.annotations.ApiStatus

/**
 * Podman's engine API: on Linux through `podman system dial-stdio`, elsewhere inside the machine of the chosen
 * system connection; the Docker commands run through `podman` itself.
 */
@ApiStatus.Internal
class PodmanConnectionConfigurator : DockerConnectionConfigurator, DockerConnectionConfigurator.Beta {
  override val id: String get() = ID

  override val label: String get() = DockerBundle.message("PodmanConnectionConfigurator.label")

  override fun getContainerManagementTool(config: DockerCloudConfiguration): ContainerManagementTool? = getPodmanTool()

  override val dockerCliCreator: suspend (DockerCloudConfiguration) -> DockerCli
    get() = { config -> getMandatoryPodmanConfigurationData(config).let { createPodmanDockerCli(it.podmanCli, it.connection) } }

  override fun getDockerCliConnectionHint(config: DockerCloudConfiguration): DockerCliConnectionHint =
    AlternativeContainerCliConnection(config.storedPodmanConnectionName?.let(::podmanConnectionEnvs) ?: emptyMap())

  override suspend fun configureConnection(config: DockerCloudConfiguration): DockerAgentConfig {
    val (podmanCli, connection) = getMandatoryPodmanConfigurationData(config)
    val openApiStream: suspend () -> Process = when (connection) {
      PodmanInstanceConnection.Direct -> podmanCli::dialStdio
      is PodmanInstanceConnection.SystemConnection -> {
        val uri = podmanCli.listConnections().firstOrNull { it.name == connection.connectionName }?.uri
        val username = uri?.let { URI(it).userInfo } ?: error("No Podman system connection ${connection.connectionName}")
        // The machine's root connection is named after the machine with the suffix "-root".
        val machineName = connection.connectionName.removeSuffix("-root")
        ({ podmanCli.sshDialStdio(machineName, username) })
      }
    }
    return DockerAgentConfig.WithConnectionViaSocket {
      ProcessBasedDummySocket { runBlocking { openApiStream() } }
    }
  }

  override suspend fun createEditors(context: DockerConnectionConfigurator.ConfiguratorContext): DockerConnectionConfigurator.ContributedEditors? {
    // Offered where no tool is given, or for Podman's
    if (context.containerManagementTool.let { it != null && it != getPodmanTool() }) return null
    val defaultPodmanExePath = tryToFindInPath(PODMAN_DEFAULT_EXECUTABLE)
    val editor = PodmanConnectionEditor(context.coroutineScope, defaultPodmanExePath)
    val executableEditor = PodmanConnectionExecutableEditor(context.coroutineScope, defaultPodmanExePath, editor::updatePodmanConnectionsComboBox)
    return DockerConnectionConfigurator.ContributedEditors(editor, executableEditor)
  }

  override fun isEditorModified(editor: SettingsEditor<DockerCloudConfiguration>, baseline: DockerCloudConfiguration): Boolean =
    (editor as PodmanConnectionEditor).isModified(baseline)

  companion object {
    const val ID: String = "PodmanConnectionConfigurator"
  }
}

/** The `podman` program of a Podman connection and how it reaches the Podman service. */
@ApiStatus.Internal
data class PodmanConfigurationData(val podmanCli: PodmanCliExecutor, val connection: PodmanInstanceConnection)

/**
 * The `podman` set in the executables editor (the one on the PATH while paths are detected), with the stored system
 * connection, or a direct connection where none is stored.
 */
@ApiStatus.Internal
fun getMandatoryPodmanConfigurationData(configuration: DockerCloudConfiguration): PodmanConfigurationData {
  val setPath = configuration.contributedData?.get("PodmanConnectionConfigurator.PodmanExecutable")?.takeIf { configuration.autoDetectExePaths == false && it.isNotBlank() }
  val connection = configuration.storedPodmanConnectionName?.let { PodmanInstanceConnection.SystemConnection(it) } ?: PodmanInstanceConnection.Direct
  return PodmanConfigurationData(PodmanCliExecutor(setPath ?: tryToFindInPath(PODMAN_DEFAULT_EXECUTABLE)), connection)
}
