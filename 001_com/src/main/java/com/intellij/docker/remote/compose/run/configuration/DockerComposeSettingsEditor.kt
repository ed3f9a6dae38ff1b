/*
 * Edits a run configuration's Docker Compose command line and shows a read-only preview of the
 * full docker compose call. resetEditorFrom loads stored settings from the configuration's
 * copyable user data, takes compose file paths and the service name from the remote SDK's compose
 * credentials, then fills the input and rebuilds the preview. applyEditorTo re-parses changed
 * text, rejects unparsable text with a warning, and writes back a copy, or null when the text is
 * blank.
 */
package com.intellij.docker.remote.compose.run.configuration

import com.intellij.docker.compose.cli.DockerComposeCliCommands
import com.intellij.docker.compose.cli.DockerComposeCliParser
import com.intellij.docker.compose.cli.splitCliOptions
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.DockerComposeCredentialsCase
import com.intellij.docker.remote.DockerComposeCredentialsHolder
import com.intellij.execution.configuration.AbstractRunConfiguration
import com.intellij.execution.configurations.LocatableConfigurationBase
import com.intellij.execution.configurations.RuntimeConfigurationWarning
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.ui.DialogPanel
import com.intellij.remote.RemoteSdkAdditionalData
import com.intellij.ui.components.fields.ExpandableTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.Function
import com.intellij.util.execution.ParametersListUtil
import com.intellij.util.ui.NamedColorUtil
import javax.swing.JComponent

abstract class DockerComposeSettingsEditor<T : LocatableConfigurationBase<*>> : SettingsEditor<T>() {
  //util and field for composeCommand
  private val dockerComposeCliExpandableField: ExpandableTextField =
    ExpandableTextField({ line -> splitCliOptions(line) }, ParametersListUtil.DEFAULT_LINE_JOINER)
  /**
   * Holds the pieces of the last built preview; the preview field's expanded view shows them one
   * per line instead of splitting its own text.
   */
  private val previewSplitter = PreviewSplitter()
  private val dockerComposeCliPreviewField: ExpandableTextField =
    ExpandableTextField(previewSplitter, ParametersListUtil.DEFAULT_LINE_JOINER)
  private val content: DialogPanel

  //setting store
  private val settings = DockerComposeSettings()

  //interpreter info
  private var composeFilePaths: List<String>? = null
  private var serviceName: String? = null

  // When a user input new compose command line, its String is validated, parsed, and converted into the preview field.
  private var parseError: String? = null
  /**
   * The text seen at the last apply or reset, so unchanged text is not parsed again and the earlier
   * parseError still applies.
   */
  private var previousCliOptions: String? = null

  init {
    dockerComposeCliPreviewField.apply {
      isEditable = false
      foreground = NamedColorUtil.getInactiveTextColor()
    }

    content = panel {
      collapsibleGroup(DockerBundle.message("DockerComposeSettingsEditor.form.name")) {
        row(DockerBundle.message("DockerComposeSettingsEditor.form.command")) {
          cell(dockerComposeCliExpandableField).align(AlignX.FILL)
        }
        row(DockerBundle.message("DockerComposeSettingsEditor.form.command.preview")) {
          cell(dockerComposeCliPreviewField).align(AlignX.FILL)
        }
      }.expanded = true
    }
  }

  protected abstract fun getRemoteSdkAdditionalData(runConfiguration: T): RemoteSdkAdditionalData<*>?

  /**
   * [composeFilePaths] is retrieved from remote SDK/interpreter info
   * [serviceName] is retrieved from DockerComposeCredentialsHolder
   */
  private fun updateDockerComposeCliPreviewField() {
    val cliOptions = dockerComposeCliExpandableField.text

    // Blank input means the default command runs, so the preview shows getDefaultComposeCommand
    // for the interpreter's service and no error is kept.
    if (cliOptions.isBlank()) {
      updateDockerComposeCliPreviewField(composeFilePaths, getDefaultComposeCommand(serviceName))
      parseError = null
    }
    else {
      try {
        val parser = DockerComposeCliParser()
        val cmd = parser.parse(ParametersListUtil.parseToArray(cliOptions))
        // Files given with -f in the text are appended after the interpreter's compose files; if
        // the interpreter supplied no paths, only the override placeholder is listed.
        updateDockerComposeCliPreviewField(
          composeFilePaths?.let { it + cmd.files },
          cmd.subCmd?.let { DockerComposeCliCommands.getSubcommandLineString(it) })
        parseError = null
      }
      catch (e: Exception) {
        // On failure the preview keeps its previous text and only parseError changes;
        // applyEditorToSettings turns it into a warning.
        parseError = e.localizedMessage ?: e.toString()
      }
    }
  }

  private fun updateDockerComposeCliPreviewField(configurationFiles: List<String>?, cmdWithOptions: String?) {
    // E.g. files [a.yml] and "up web" give the pieces docker, compose, -f a.yml, -f <override
    // configuration file>, up web, which are joined by spaces for the field text.
    val commandLine = buildCommandLinePreview(configurationFiles, cmdWithOptions)
    previewSplitter.lines = commandLine
    val newValue = commandLine.joinToString(" ")
    if (newValue != dockerComposeCliPreviewField.text) {
      dockerComposeCliPreviewField.text = newValue
    }
  }

  private fun buildCommandLinePreview(configurationFiles: List<String>?, cmdWithOptions: String?): List<String> {
    val cliPreviewBuilder = ArrayList<String>()
    cliPreviewBuilder.add("docker")
    cliPreviewBuilder.add("compose")
    configurationFiles?.forEach { configurationFile ->
      cliPreviewBuilder.add("-f $configurationFile")
    }
    // The override-file placeholder is always listed, after every real file and before the
    // subcommand.
    cliPreviewBuilder.add("-f <override configuration file>")
    cmdWithOptions?.let { cliPreviewBuilder.add(it) }
    return cliPreviewBuilder
  }

  companion object {
    /**
     * For service web this gives up --exit-code-from web --abort-on-container-exit web.
     */
    fun getDefaultComposeCommand(serviceName: String?): String = "up --exit-code-from $serviceName --abort-on-container-exit $serviceName"

    /**
     * Blank-command settings map to null, so applyEditorTo stores null rather than an object
     * holding an empty command.
     */
    private fun nullize(settings: DockerComposeSettings): DockerComposeSettings? = if (!settings.hasDefaultValue()) settings else null
    fun DockerComposeSettings.hasDefaultValue(): Boolean = commandLine.isBlank()

    fun <T : AbstractRunConfiguration> createEditor(getSdk: (T) -> Sdk?): DockerComposeSettingsEditor<T> =
      object : DockerComposeSettingsEditor<T>() {
        // SDKs whose additional data is not RemoteSdkAdditionalData yield null, so no compose
        // paths or service name are loaded.
        override fun getRemoteSdkAdditionalData(runConfiguration: T): RemoteSdkAdditionalData<*>? =
          getSdk(runConfiguration)?.sdkAdditionalData as? RemoteSdkAdditionalData<*>
      }
  }

  override fun resetEditorFrom(s: T) {
    //load settings
    val userDataSettings = s.getCopyableUserData(DockerComposeSettings.KEY) ?: DockerComposeSettings()
    settings.loadState(userDataSettings)

    // load compose file paths and service name
    resetDockerComposeAdditionalData(s)

    dockerComposeCliExpandableField.text = settings.commandLine
    // Recording the loaded text lets the next apply skip re-parsing if the user has not edited it;
    // the update below sets parseError for that text.
    previousCliOptions = dockerComposeCliExpandableField.text
    updateDockerComposeCliPreviewField()
  }

  private fun resetDockerComposeAdditionalData(s: T) {
    // Only the Docker Compose credentials case assigns composeFilePaths and serviceName; this runs
    // before the preview is rebuilt because the preview reads both.
    getRemoteSdkAdditionalData(s)?.switchOnConnectionType(object : DockerComposeCredentialsCase() {
      override fun process(credentials: DockerComposeCredentialsHolder) {
        composeFilePaths = credentials.composeFilePaths
        serviceName = credentials.composeServiceName
      }
    })
    dockerComposeCliExpandableField.emptyText.text = getDefaultComposeCommand(serviceName)
  }

  override fun applyEditorTo(s: T) {
    applyEditorToSettings()
    // A fresh copy is stored so later edits to the editor's own settings object do not change what
    // the configuration holds.
    s.putCopyableUserData(DockerComposeSettings.KEY, nullize(DockerComposeSettings().apply { loadState(settings) }))
  }

  private fun applyEditorToSettings() {
    val cliOptions = dockerComposeCliExpandableField.text

    if (cliOptions != previousCliOptions) {
      previousCliOptions = cliOptions
      updateDockerComposeCliPreviewField()
    }
    // Throwing here happens before commandLine is assigned, so unparsable text is never written
    // into settings or the configuration.
    parseError?.let { throw RuntimeConfigurationWarning(it) }
    settings.commandLine = cliOptions
  }

  override fun createEditor(): JComponent = content

  private class PreviewSplitter(var lines: List<String> = emptyList()) : Function<String, List<String>> {
    override fun `fun`(param: String): List<String> = lines
  }
}
