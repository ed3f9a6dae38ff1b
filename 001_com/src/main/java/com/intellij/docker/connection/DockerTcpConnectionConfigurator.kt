/*
 * Contributes a connection choice whose editor has two text fields, the API URL and the
 * certificates folder. resetEditorFrom loads them from a configuration, applyEditorTo writes them
 * back, and isModified compares them with a configuration. All three go through the same trimming.
 * An empty folder is stored as null and shown as an empty field, so a round trip keeps null as
 * null.
 */
package com.intellij.docker.connection

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.settings.ContainerManagementTool
import com.intellij.docker.settings.getDockerTool
import com.intellij.openapi.options.SettingsEditor
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent
import javax.swing.JTextField
import org.jetbrains.annotations.ApiStatus

/** An engine at a URL (`tcp://host:2376`, `https://...`, `unix:///path`), with the folder of its TLS certificates. */
@ApiStatus.Internal
class DockerTcpConnectionConfigurator : DockerConnectionConfigurator {
  override val id: String get() = "DockerTcpConnectionConfigurator"

  override val label: String get() = DockerBundle.message("DockerTcpConnectionConfigurator.label")

  override fun getContainerManagementTool(config: DockerCloudConfiguration): ContainerManagementTool? = getDockerTool()

  override suspend fun createEditors(context: DockerConnectionConfigurator.ConfiguratorContext): DockerConnectionConfigurator.ContributedEditors =
    DockerConnectionConfigurator.ContributedEditors(Editor())

  /**
   * The cast holds only for editors made by createEditors of this class.
   */
  override fun isEditorModified(editor: SettingsEditor<DockerCloudConfiguration>, baseline: DockerCloudConfiguration): Boolean =
    (editor as Editor).isModified(baseline)

  private class Editor : DockerConnectionConfigurator.ContributedEditor() {
    // Thirty columns is only the preferred width, because createEditor stretches both fields
    // across their rows.
    private val apiUrl = JTextField(30)
    private val certificatesPath = JTextField(30)

    override fun resetEditorFrom(s: DockerCloudConfiguration) {
      apiUrl.text = s.apiUrl
      // A null folder shows as an empty field.
      certificatesPath.text = s.certificatesPath.orEmpty()
    }

    override fun applyEditorTo(s: DockerCloudConfiguration) {
      s.apiUrl = apiUrl.text.trim()
      // A blank entry such as "  " trims to empty and is stored as null rather than as an empty
      // string.
      s.certificatesPath = certificatesPath.text.trim().ifEmpty { null }
    }

    // Compares the trimmed text with the stored values and treats a null folder like an empty one.
    // A field that differs only by trailing spaces, or an empty field against a null folder,
    // counts as unchanged.
    override fun isModified(config: DockerCloudConfiguration): Boolean =
      config.apiUrl != apiUrl.text.trim() || config.certificatesPath.orEmpty() != certificatesPath.text.trim()

    override fun createEditor(): JComponent = panel {
      row(DockerBundle.message("DockerTcpConnectionConfigurator.api.url")) { cell(apiUrl).align(AlignX.FILL) }
      row(DockerBundle.message("DockerTcpConnectionConfigurator.certificates.folder")) { cell(certificatesPath).align(AlignX.FILL) }
    }
  }
}
