/*
 * Edits a Docker run target's stored values through a form with one combo box, one check box and
 * seven text fields. reset copies the values into the fields and runs once when the panel is first
 * built. apply writes the fields back, trimming names and paths but keeping build options and
 * arguments exactly as typed. Run options are shown with path macros expanded and stored with them
 * collapsed.
 */
package com.intellij.docker.remote.run.target.configuration

import com.intellij.docker.DockerCloudType
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.target.LanguageRuntimeType
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import javax.swing.DefaultComboBoxModel
import javax.swing.JCheckBox
import javax.swing.JComponent

/**
 * The editor of a Docker run target: the connection, the image by name or the Dockerfile it is built from, and the
 * `docker run` options, whose volume paths are kept with the project's path macros.
 */
class DockerTargetConfigurable(
  private val project: Project,
  private val config: DockerTargetEnvironmentConfiguration,
  private val defaultLanguage: LanguageRuntimeType<*>?,
  private val parentConfigurable: Configurable?,
) : Configurable {
  /**
   * The connection names are read once, when the editor is created, so connections added later
   * appear only in a new editor.
   */
  private val serverField = ComboBox(DefaultComboBoxModel(RemoteServersManager.getInstance().getServers(DockerCloudType.getInstance()).map { it.name }.toTypedArray()))
  private val buildImageField = JCheckBox(DockerBundle.message("DockerTargetConfigurable.build.image"))
  private val imageField = JBTextField()
  private val dockerFileField = JBTextField()
  private val contextFolderField = JBTextField()
  private val buildOptionsField = JBTextField()
  private val buildArgsField = JBTextField()
  private val imageTagField = JBTextField()
  private val runOptionsField = JBTextField()

  /**
   * The panel is built lazily, so every createComponent call returns the same panel; reset fills
   * the fields right after the layout exists.
   */
  private val component: JComponent by lazy {
    panel {
      row(DockerBundle.message("DockerTargetConfigurable.server")) { cell(serverField).align(AlignX.FILL) }
      row { cell(buildImageField) }
      row(DockerBundle.message("DockerTargetConfigurable.image")) { cell(imageField).align(AlignX.FILL) }
      row(DockerBundle.message("DockerTargetConfigurable.dockerfile")) { cell(dockerFileField).align(AlignX.FILL) }
      row(DockerBundle.message("DockerTargetConfigurable.context.folder")) { cell(contextFolderField).align(AlignX.FILL) }
      row(DockerBundle.message("DockerTargetConfigurable.build.options")) { cell(buildOptionsField).align(AlignX.FILL) }
      row(DockerBundle.message("DockerTargetConfigurable.build.args")) { cell(buildArgsField).align(AlignX.FILL) }
      row(DockerBundle.message("DockerTargetConfigurable.image.tag")) { cell(imageTagField).align(AlignX.FILL) }
      row(DockerBundle.message("DockerTargetConfigurable.run.options")) { cell(runOptionsField).align(AlignX.FILL) }
    }.also { reset() }
  }

  override fun getDisplayName(): String = DockerBundle.message("DockerTargetConfigurable.display.name")

  override fun createComponent(): JComponent = component

  /**
   * This always reports a change, so the editor never compares its fields with the stored values.
   */
  override fun isModified(): Boolean = true

  override fun apply() {
    val values = config.values
    // The cast accepts null, so an empty combo box stores no server name.
    values.dockerServerName = serverField.selectedItem as String?
    values.buildImage = buildImageField.isSelected
    values.imageId = imageField.text.trim()
    values.runCliOptions = runOptionsField.text.collapsePathsInRunCliOptions(project)
    values.buildImageConfig.dockerFile = dockerFileField.text.trim()
    values.buildImageConfig.contextFolder = contextFolderField.text.trim()
    // Build options and arguments are stored untrimmed, unlike the name and path fields around
    // them.
    values.buildImageConfig.buildCliOptions = buildOptionsField.text
    values.buildImageConfig.buildArgs = buildArgsField.text
    values.buildImageConfig.builtImageTag = imageTagField.text.trim()
  }

  override fun reset() {
    val values = config.values
    // With no stored name, the first connection is preselected; with no connections at all,
    // DefaultComboBoxModel returns null and nothing is selected.
    serverField.selectedItem = values.dockerServerName ?: serverField.model.getElementAt(0)
    buildImageField.isSelected = values.buildImage
    imageField.text = values.imageId
    // Paths are expanded here and collapsed again in apply, so the field shows real paths while
    // the stored value keeps macros.
    runOptionsField.text = values.runCliOptions.expandPathsInRunCliOptions(project)
    dockerFileField.text = values.buildImageConfig.dockerFile
    contextFolderField.text = values.buildImageConfig.contextFolder
    buildOptionsField.text = values.buildImageConfig.buildCliOptions
    buildArgsField.text = values.buildImageConfig.buildArgs
    imageTagField.text = values.buildImageConfig.builtImageTag
  }
}
