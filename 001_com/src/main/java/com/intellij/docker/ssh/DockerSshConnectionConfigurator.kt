/*
 * Connects Docker to a remote machine over SSH, using a stored SSH configuration whose id is kept
 * in the cloud configuration's contributed data. Every operation first resolves that SSH config
 * through findSshConfig. startCliProcess either runs a command on the remote host or runs the
 * local docker binary against a forwarded socket, and locateCommand resolves command paths on the
 * remote host. configureConnection gives the agent sockets that pipe `docker system dial-stdio`
 * over SSH. MyEditor writes the SSH config id and tool id into the contributed data map that
 * findSshConfig and getContainerManagementTool later read.
 */
package com.intellij.docker.ssh

import com.intellij.docker.DockerBinaryPathsProvider
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.createEnvVars
import com.intellij.docker.agent.startDockerSocketForwarder
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.client.ProcessBasedDummySocket
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.cli.DockerCliExecutor
import com.intellij.docker.cli.DockerComposeCli
import com.intellij.docker.connection.DockerConnectionConfigurator
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.settings.ContainerManagementTool
import com.intellij.docker.settings.getDockerTool
import com.intellij.docker.settings.getPodmanTool
import com.intellij.docker.utils.tryFindExePath
import com.intellij.docker.utils.asyncOnExit
import com.intellij.docker.utils.logNonZeroExitCode
import com.intellij.docker.updateBinaryPaths
import com.intellij.execution.CommandLineUtil
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.SettingsEditor
import com.intellij.ssh.processBuilder
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ssh.config.unified.SshConfigManager
import com.intellij.ssh.ui.unified.SshConfigComboBox
import com.intellij.ssh.ui.unified.SshConfigVisibility
import com.intellij.util.PathUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.Nls

/**
 * The scope owns the socket forwarders and the process-exit watchers started by this configurator.
 */
class DockerSshConnectionConfigurator(private val scope: CoroutineScope) : DockerConnectionConfigurator {
  override val id: String
    get() = "DockerSshConnectionConfigurator"

  override val label: @Nls String
    get() = DockerBundle.message("DockerSshConnectionConfigurator.label")

  /**
   * Builds the CLI around the local docker binary path, with no extra environment variables.
   */
  override val dockerCliCreator: suspend (DockerCloudConfiguration) -> DockerCli
    get() = { config ->
      val localDockerPath = DockerBinaryPathsProvider.getInstanceAsync().getLocalDockerPath()
      DockerCliExecutor.create(config, localDockerPath, emptyMap())
    }

  override val dockerComposeCliCreator: suspend (DockerCloudConfiguration) -> CliExecutor
    get() = { config ->
      DockerComposeCli.createExecutor(
        config = config,
        binaryPath = DockerBinaryPathsProvider.getInstanceAsync().getLocalDockerPath(),
      )
    }

  override val cliProcessCreator: suspend (DockerCloudConfiguration, GeneralCommandLine) -> Process
    get() = ::startCliProcess

  override val commandLocator: suspend (DockerCloudConfiguration, String) -> String
    get() = ::locateCommand

  /**
   * Docker commands that are not auth commands run on the local binary, whose daemon connection is
   * forwarded over SSH. Every other command runs directly on the remote host.
   */
  private suspend fun startCliProcess(config: DockerCloudConfiguration, commandLine: GeneralCommandLine): Process {
    val sshConfig = findSshConfig(config)
    // For example, exePath "/usr/local/bin/docker" takes the forwarder path, while
    // "C:\tools\podman.exe" becomes "podman" and is started remotely.
    if (!commandLine.isDockerAuth() && commandLine.exePath.contains("docker")) {
      config.updateBinaryPaths()
    } else {
      // Only the bare file name is kept, so the remote host resolves it itself, and the local
      // environment is cleared so it is not passed to the remote process.
      commandLine.exePath = PathUtil.getFileName(commandLine.exePath.removeSuffix(".exe"))
      commandLine.environment.clear()
      return sshConfig.startProcess(commandLine)
    }
    // Falls back to a plain "docker" on the remote PATH when no path is configured.
    val remoteDockerPath = config.dockerExePath ?: "docker"
    // The local CLI reaches the remote daemon through a forwarder that runs the remote docker binary over SSH
    val (connectionInfo, forwarderCloseable) = startDockerSocketForwarder(scope) { command ->
      sshConfig.startProcess(GeneralCommandLine(command).withExePath(remoteDockerPath))
    }
    // The forwarder is closed when the process exits, or at once if the process cannot be created,
    // so it never outlives its client.
    return runCatching {
      commandLine
        .withEnvironment(connectionInfo.createEnvVars())
        .createProcess()
        .also {
          it.asyncOnExit(scope, commandLine.commandLineString) {
            forwarderCloseable.close()
          }
        }
    }.onFailure {
      forwarderCloseable.close()
    }.getOrThrow()
  }

  /**
   * A result that differs from the input means tryFindExePath found the command. Otherwise the
   * remote login shell is asked, and any failure of that lookup returns the unchanged name.
   */
  private suspend fun locateCommand(config: DockerCloudConfiguration, command: String): String {
    val sshConfig = findSshConfig(config)
    val sshCliExecutorCreator: (String) -> CliExecutor = { exe ->
      CliExecutor(exe, processCreator = sshConfig::startProcess)
    }
    val exePath = tryFindExePath(command, true, sshCliExecutorCreator)
    if (exePath != command) return exePath
    return safeCatching {
      lookupCommand(command, sshCliExecutorCreator)

    }.getOrDefault(exePath)
  }

  /**
   * Takes the last non-blank output line, so text printed before the result is ignored. All-blank
   * output makes last throw, which locateCommand's safeCatching absorbs.
   */
  private suspend fun lookupCommand(command: String, sshCliExecutorCreator: (String) -> CliExecutor): String {
    // The command is quoted twice: once for `command -v`, then the whole string as a single
    // argument to the login shell's -lc.
    val sshCommand = "command -v ${CommandLineUtil.posixQuote(command)}"
    val escapedCommand = CommandLineUtil.posixQuote(sshCommand)
    // Run the lookup in the remote login shell, so that its PATH is used
    return sshCliExecutorCreator("sh").run("-c", "exec \"\$SHELL\" -lc $escapedCommand") { lines ->
      lines.last { it.isNotBlank() }.trim()
    }
  }

  /**
   * Returns no editors when the requested tool is neither Docker nor Podman. A null tool is
   * allowed and stored as absent.
   */
  override suspend fun createEditors(context: DockerConnectionConfigurator.ConfiguratorContext): DockerConnectionConfigurator.ContributedEditors? {
    val containerManagementTool = context.containerManagementTool
    if (containerManagementTool != null) {
      val registeredTools = setOf(getDockerTool(), getPodmanTool())
      if (containerManagementTool !in registeredTools) {
        return null
      }
    }
    return DockerConnectionConfigurator.ContributedEditors(
      MyEditor(containerManagementTool)
    )
  }

  /**
   * Any editor that is not a MyEditor is treated as modified.
   */
  override fun isEditorModified(editor: SettingsEditor<DockerCloudConfiguration>, baseline: DockerCloudConfiguration): Boolean {
    val editorImpl = editor as? MyEditor ?: return true
    return editorImpl.isModified(baseline)
  }

  /**
   * The SSH connection is tested on the IO dispatcher first, so an unreachable host fails here
   * rather than on the first socket.
   */
  override suspend fun configureConnection(config: DockerCloudConfiguration): DockerAgentConfig {
    val sshConfig = findSshConfig(config)
    withContext(Dispatchers.IO) {
      sshConfig.testConnection()
    }

    val connectionBuilder = sshConfig.toConnectionBuilder()

    // Binary paths are refreshed before the socket factory reads dockerExePath.
    config.updateBinaryPaths()

    return DockerAgentConfig.WithConnectionViaSocket {
      // Each socket starts its own SSH process running dial-stdio, without a pseudo-terminal, so
      // the raw byte stream passes through unchanged.
      ProcessBasedDummySocket {
        val commandLine = GeneralCommandLine(config.dockerExePath ?: "docker", "system", "dial-stdio")
        val process = connectionBuilder.processBuilder(commandLine)
          .withAllocatePty(false)
          .start()

        // Non-zero exits are logged asynchronously, labelled with the command line.
        process.logNonZeroExitCode(scope, commandLine.commandLineString, logger)
      }
    }
  }

  /**
   * The checks run in priority order. An explicit tool id wins, and an unknown id falls back to
   * Docker. When auto-detection is on or unset, the result is Docker. Otherwise the path decides:
   * with autoDetectExePaths false and dockerExePath "/usr/bin/podman", the result is Podman.
   */
  override fun getContainerManagementTool(config: DockerCloudConfiguration): ContainerManagementTool? {
    val explicitContainerManagementToolId = config.contributedData?.get("ContainerManagementTool")
    if (explicitContainerManagementToolId != null) {
      return ContainerManagementTool.findByIdOrNull(explicitContainerManagementToolId) ?: getDockerTool()
    }

    if (config.autoDetectExePaths != false) {
      return getDockerTool()
    }

    val dockerExePath = config.dockerExePath ?: return getDockerTool()
    if (dockerExePath.contains("podman")) {
      return getPodmanTool()
    }

    return getDockerTool()
  }

  /**
   * A missing id throws IllegalStateException through error(), and an id with no matching config
   * throws IllegalArgumentException.
   */
  private fun findSshConfig(config: DockerCloudConfiguration): SshConfig {
    val sshConfigId = config.contributedData?.get("DockerSshConnectionConfigurator.SshConfigId") ?: error("SSH machine required")
    val sshConfigManager = SshConfigManager.getInstance(null)
    return sshConfigManager.findConfigById(sshConfigId) ?: run {
      throw IllegalArgumentException("Failed to find SSH config with id '$sshConfigId'")
    }
  }

  /**
   * Edits the SSH config selection. It also stamps the tool it was created for into the model on
   * every apply.
   */
  private class MyEditor(private val containerManagementTool: ContainerManagementTool?) :
    DockerConnectionConfigurator.ContributedEditor() {
    private val sshConfigComboBox = SshConfigComboBox(
      null,
      this,
      SshConfigVisibility.App
    ).also {
      // Loads the available application-level SSH configs into the combo box.
      it.reload()
    }

    override fun createEditor(): SshConfigComboBox = sshConfigComboBox

    /**
     * Compares the stored id with the selected one, so no stored id and no selection count as
     * unmodified.
     */
    override fun isModified(config: DockerCloudConfiguration): Boolean {
      val data = config.contributedData ?: emptyMap()
      val sshConfigId = sshConfigComboBox.selectedPresentableId?.id
      return data["DockerSshConnectionConfigurator.SshConfigId"] != sshConfigId
    }

    override fun resetEditorFrom(model: DockerCloudConfiguration) {
      var data = model.contributedData ?: emptyMap()
      // The lookup result is passed straight to select, including when the stored id matches no
      // config.
      val sshConfig = SshConfigManager.getInstance(null).findConfigById(data["DockerSshConnectionConfigurator.SshConfigId"])
      sshConfigComboBox.select(sshConfig)
    }

    /**
     * Creates the contributed data map when the model has none. A null selection or tool removes
     * its key instead of storing null.
     */
    override fun applyEditorTo(model: DockerCloudConfiguration) {
      val sshConfigId = sshConfigComboBox.selectedPresentableId?.id
      val contributedData = model.contributedData ?: LinkedHashMap<String, String>().also { model.contributedData = it }
      if (sshConfigId == null) {
        contributedData.remove("DockerSshConnectionConfigurator.SshConfigId")
      } else {
        contributedData["DockerSshConnectionConfigurator.SshConfigId"] = sshConfigId
      }

      if (containerManagementTool == null) {
        contributedData.remove("ContainerManagementTool")
      } else {
        contributedData.put("ContainerManagementTool", containerManagementTool.id)
      }
    }
  }

  companion object {
    /**
     * Used to report non-zero exits of the dial-stdio processes.
     */
    private val logger = Logger.getInstance(DockerSshConnectionConfigurator::class.java)
  }
}
