package com.intellij.docker.connection

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerCliConnectionHint
import com.intellij.docker.agent.DockerConnectionInfo
import com.intellij.docker.agent.ExplicitDockerCliConnection
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.cli.DockerComposeCli
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.settings.ContainerManagementTool
import com.intellij.docker.ui.components.JBTextFieldWithHint
import com.intellij.docker.ui.utils.onTextChanged
import com.intellij.docker.ui.utils.updateExecutableVersion
import com.intellij.docker.ui.utils.withFileDescriptor
import com.intellij.docker.ui.utils.withValidator
import com.intellij.docker.utils.ExternalToolException
import com.intellij.docker.utils.SingleTaskExecutor
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.application.UI
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.util.not
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.util.Disposer
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.provider.localEel
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.PathMappingSettings
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.ui.UIUtil
import java.lang.ref.WeakReference
import javax.swing.JComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/**
 * DockerConnectionConfigurator is an Extension Point for plugins that want to contribute custom Docker connection settings to a Docker Configuration.
 * <br/>
 * A Docker Configuration is an object that describe the properties of a connection to a Docker Engine.
 * <br/>
 * <br/>
 * When plugin register a DockerConnectionConfigurator, they will be able to provide the following
 * <br/>
 * <br/>
 * 1. contribute UI widgets for the connection settings page
 * <br/>
 * 2. retrieve the {@link DockerAgentConfig} from the configuration, that is the set of settings (like TCP url, certificates path...) used to connect to the Docker Engine
 * <br/>
 * 3. providing a custom EEL instance, aware of the environment (Windows, Linux, WSL, ...) in which the Docker Engine is running
 * <br/>
 * 4. providing a custom Docker CLI command line, used to interact with the Docker Engine
 * <br/>
 * 5. providing a custom Docker Compose CLI command line, used to interact with the Docker Compose binary
 * <br/>
 * 6. providing a way to resolve executable paths (such as docker or docker compose)
 * <br/>
 * 7. providing a way to map paths between the local filesystem and the Docker Engine filesystem
 * <br/>
 * <br/>
 * To be registered from plugin.xml:
 *
 * ```xml
 * <extensions defaultExtensionNs="com.intellij.docker">
 *   <connection.configurator implementation="com.example.MyDockerConnectionConfigurator" />
 * </extensions>
 * ```
 */
@ApiStatus.Internal
interface DockerConnectionConfigurator {
  companion object {
    /**
     * Provide the extension point name for the Docker Configuration settings.
     */
    @JvmField
    val EP_NAME: ExtensionPointName<DockerConnectionConfigurator> = ExtensionPointName<DockerConnectionConfigurator>("com.intellij.docker.connection.configurator")

    /**
     * A null id returns null without querying the extension point. If several configurators share
     * an id, the first one found wins.
     */
    @JvmStatic
    fun findById(id: String?): DockerConnectionConfigurator? = id?.let { EP_NAME.findFirstSafe { it.id == id } }

    /**
     * Helper to tell whether the given id is the WSL configurator
     */
    @JvmStatic
    fun isWsl(id: String?): Boolean = id == "DockerWslConnectionConfigurator"
  }

  /**
   * The unique identifier for this configurator.
   * It is used to identify the configurator in the Docker Configuration settings
   */
  @get:ApiStatus.OverrideOnly
  val id: String

  /**
   * Label used in the UI to identify the header panel of the Docker Configuration connection settings
   */
  @get:Nls
  val label: @Nls String

  /**
   * Provides the EEL api for the given configuration; the local one by default
   */
  fun getEelApiProvider(): suspend (DockerCloudConfiguration) -> EelApi {
    // Defaults to the local EEL, whatever the configuration.
    return { localEel }
  }

  @get:ApiStatus.OverrideOnly
  val dockerCliCreator: (suspend (DockerCloudConfiguration) -> DockerCli)?
    get() = null

  @get:ApiStatus.OverrideOnly
  val dockerComposeCliCreator: (suspend (DockerCloudConfiguration) -> CliExecutor)?
    get() = null

  /**
   * Used to create a process from a command line, taking into account the env (EEL, ...)
   */
  @get:ApiStatus.OverrideOnly
  val cliProcessCreator: (suspend (DockerCloudConfiguration, GeneralCommandLine) -> Process)?
    get() = null

  /**
   * Used to determine whether the configurator is applicable to the given configuration and project for which the settings are being edited.
   */
  fun isApplicableTo(configuration: DockerCloudConfiguration, project: Project?): Boolean {
    // By default a configurator applies everywhere except to projects that run inside Docker.
    return project == null || !isInDocker(project) // not applicable to a project running inside Docker
  }

  /**
   * Used to resolve commands (such as docker, docker-compose, ...).
   */
  @get:ApiStatus.OverrideOnly
  val commandLocator: (suspend (DockerCloudConfiguration, String) -> String?)?
    get() = null

  @get:ApiStatus.OverrideOnly
  val pathMapper: (DockerCloudConfiguration.(project: Project) -> PathMappingSettings?)?
    get() = null

  /**
   * Build the DockerAgentConfig from the settings.
   */
  @Throws(ExternalToolException::class)
  suspend fun configureConnection(config: DockerCloudConfiguration): DockerAgentConfig? {
    // The default connection uses only the API URL and certificates path stored in the
    // configuration.
    return DockerAgentConfig.Impl(config.apiUrl, config.certificatesPath)
  }

  fun getDockerCliConnectionHint(config: DockerCloudConfiguration): DockerCliConnectionHint {
    // The CLI hint carries the same URL and certificates as configureConnection, so the CLI and
    // the agent target the same engine.
    return ExplicitDockerCliConnection(DockerConnectionInfo(config.apiUrl, config.certificatesPath))
  }

  /**
   * Whether this configurator is the one recorded in the configuration
   */
  @ApiStatus.OverrideOnly
  fun isShouldBeSelected(config: DockerCloudConfiguration): Boolean {
    // A null recorded id never matches, since id is non-null.
    return config.customConfiguratorId == this.id
  }

  @ApiStatus.OverrideOnly
  fun getContainerManagementTool(config: DockerCloudConfiguration): ContainerManagementTool?

  interface Beta

  class ContributedEditors(val editor: ContributedEditor, val executableEditor: ContributedExecutableEditor? = null)

  abstract class ContributedEditor : SettingsEditor<DockerCloudConfiguration>() {
    /**
     * Whether the editor state differs from the given configuration
     */
    open fun isModified(config: DockerCloudConfiguration): Boolean = false

    /**
     * Used to enable/disable the editor components
     */
    open fun setEditorIsSelected(selected: Boolean) {
      // Enables or disables the whole component tree recursively, not just the root component.
      UIUtil.setEnabled(component, selected, true)
    }
  }

  abstract class ContributedExecutableEditor : SettingsEditor<DockerCloudConfiguration>() {
    /**
     * This method is overridden in Docker mode, to handle paths changes in the executable editor
     */
    open fun isModified(config: DockerCloudConfiguration): Boolean = false

    /**
     * This method is used to test the connection with the configuration.
     * It may simply run `docker version` and `docker compose version` commands, to ensure that the configuration is valid and that the Docker CLI and Compose CLI are properly configured.
     * @param configuration the configuration to test
     */
    @RequiresEdt
    abstract fun testConnectionOn(configuration: DockerCloudConfiguration, callback: (Result<Unit>) -> Unit)
  }

  class DockerContributedExecutableEditor(val project: Project?, coroutineScope: CoroutineScope, private val updateConnectionComponentsAvailability: @RequiresEdt () -> Unit) : ContributedExecutableEditor() {
    private val mySingleTaskExecutor = SingleTaskExecutor(coroutineScope, "Docker executable checks")

    private val myDetectBinaryPathsAutomatically = AtomicBooleanProperty(true)
    /**
     * Registered with this editor so the field is disposed together with it.
     */
    private val myDockerPath = TextFieldWithBrowseButton(JBTextFieldWithHint(25)).also { Disposer.register(this, it) }
    private val myDockerComposePath = TextFieldWithBrowseButton(JBTextFieldWithHint(25)).also { Disposer.register(this, it) }
    private val myMoveToComposeV2Visible = AtomicProperty(false)

    init {
      // Pending executable checks are cancelled when the editor is disposed, so they cannot update
      // fields that no longer exist.
      Disposer.register(this) {
        mySingleTaskExecutor.cancel()
      }
    }

    override fun resetEditorFrom(s: DockerCloudConfiguration) {
      // A null value counts as enabled, so configurations that never stored this flag auto-detect
      // paths.
      myDetectBinaryPathsAutomatically.set(s.autoDetectExePaths != false)
      // Null paths show as empty text. Because applyEditorTo writes the text back, a null path is
      // stored as an empty string after apply.
      myDockerPath.text = s.dockerExePath ?: ""
      myDockerComposePath.text = s.dockerComposeExePath ?: ""
    }

    override fun applyEditorTo(s: DockerCloudConfiguration) {
      s.autoDetectExePaths = myDetectBinaryPathsAutomatically.get()
      s.dockerExePath = myDockerPath.text
      s.dockerComposeExePath = myDockerComposePath.text
    }

    override fun createEditor(): JComponent = panel {
      row {
        checkBox(DockerBundle.message("DockerConnectionConfigurable.checkbox.detect.executable.paths.automatically"))
          .bindSelected(myDetectBinaryPathsAutomatically)
          .onChanged {
            // The property is set explicitly before the availability callback runs, so the
            // callback sees the new checkbox state.
            myDetectBinaryPathsAutomatically.set(it.isSelected)
            updateConnectionComponentsAvailability()
          }
      }

      // The manual path rows are hidden while automatic detection is on.
      indent {
        row(DockerBundle.message("settings.docker.executable")) {
          cell(myDockerPath).withFileDescriptor(project, DockerBundle.message("settings.choose.docker.executable.location"), DOCKER_DEFAULT_EXECUTABLE)
            .align(AlignX.FILL)
            .withValidator()
            .applyToComponent {
              onTextChanged(this@applyToComponent) {
                updateConnectionComponentsAvailability()
              }
            }
        }

        row(DockerBundle.message("settings.docker.compose.executable")) {
          cell(myDockerComposePath).withFileDescriptor(project, DockerBundle.message("settings.choose.docker.compose.executable.location"), DOCKER_DEFAULT_EXECUTABLE, DOCKER_COMPOSE_DEFAULT_EXECUTABLE)
            .align(AlignX.FILL)
            .withValidator()
            .applyToComponent {
              onTextChanged(this@applyToComponent) {
                // toggle visible "move to compose v2" link
                myMoveToComposeV2Visible.set(isDockerComposeV1(it))
                updateConnectionComponentsAvailability()
              }
            }
        }

        row {
          // Clicking the link copies the docker executable path into the compose field.
          comment(DockerBundle.message("DockerToolsConfigurable.compose.move.to.v2.comment")) {
            // move docker path to docker compose
            myDockerComposePath.text = myDockerPath.text
          }.visibleIf(myMoveToComposeV2Visible)
        }
      }.visibleIf(!myDetectBinaryPathsAutomatically)
    }

    override fun isModified(config: DockerCloudConfiguration): Boolean {
      // Any difference in either path or in the auto-detect flag marks the editor as modified.
      return (config.dockerExePath ?: "") != myDockerPath.text
             || (config.dockerComposeExePath ?: "") != myDockerComposePath.text
             || (config.autoDetectExePaths != false) != myDetectBinaryPathsAutomatically.get()
    }

    @RequiresEdt
    override fun testConnectionOn(configuration: DockerCloudConfiguration, callback: (Result<Unit>) -> Unit) {
      mySingleTaskExecutor.exec(
        {
          // The docker and compose checks are launched as two separate coroutines, so they run
          // concurrently rather than one after the other.
          launch {
            // check the docker CLI version in a background job
            val dockerVersionResult = safeCatching {
              val cli = configuration.createDockerCli()
              cli.version()
            }
            // Field updates touch Swing components, so they switch to the UI dispatcher; this
            // happens even when the version check failed, so the field can show the error.
            withContext(Dispatchers.UI) {
              myDockerPath.updateExecutableVersion(dockerVersionResult)
            }
            // Rethrown only after the field shows the result, so a docker CLI failure fails this
            // job. The compose job below never rethrows, so a compose failure only shows next to
            // its field.
            dockerVersionResult.getOrThrow()
          }
          launch {
            // check the docker compose version in a background job
            val composeVersionResult = safeCatching {
              val executor = configuration.createDockerComposeCli()
              DockerComposeCli.getVersion(executor)
            }
            withContext(Dispatchers.UI) {
              myDockerComposePath.updateExecutableVersion(composeVersionResult)
            }
          }
        },
        { result ->
          withContext(Dispatchers.UI) {
            // The callback always runs on the UI dispatcher, so callers, which run on the EDT, get
            // the result back on the same thread.
            callback(result.map { })
          }
        })
    }
  }

  @RequiresEdt
  @ApiStatus.OverrideOnly
  @Throws(ExternalToolException::class)
  suspend fun createEditors(context: ConfiguratorContext): ContributedEditors?

  fun isEditorModified(editor: SettingsEditor<DockerCloudConfiguration>, baseline: DockerCloudConfiguration): Boolean

  /**
   * The project is optional, for editing outside a project.
   */
  class ConfiguratorContext(val coroutineScope: CoroutineScope, val containerManagementTool: ContainerManagementTool?, project: Project? = null) {
    /**
     * The project is held weakly so the context does not keep a closed project alive; the getter
     * may return null after that.
     */
    private val projectRef: WeakReference<Project?> = WeakReference(project)
    val project: Project? get() = projectRef.get()
  }
}

/** The id of the SSH configuration the server's engine is reached through, or null when it is not reached over SSH. */
fun RemoteServer<DockerCloudConfiguration>.getSshId(): String? = configuration.contributedData?.get("DockerSshConnectionConfigurator.SshConfigId")
