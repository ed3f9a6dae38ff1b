/*
 * Contributes the connection choice that points a configuration at the default API URL with no
 * certificates folder. Its editor has no fields: it shows only a note, loads nothing, and writes
 * those two fixed values whenever it is applied.
 */
package com.intellij.docker.connection

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.settings.ContainerManagementTool
import com.intellij.docker.settings.getDockerTool
import com.intellij.openapi.options.SettingsEditor
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent
import org.jetbrains.annotations.ApiStatus

/** The local engine through its default socket (`unix:///var/run/docker.sock`, the named pipe on Windows). */
@ApiStatus.Internal
class DockerDefaultConnectionConfigurator : DockerConnectionConfigurator {
  override val id: String get() = DockerCloudConfiguration.DEFAULT_CONFIGURATOR_ID

  override val label: String get() = DockerBundle.message("DockerDefaultConnectionConfigurator.label")

  override fun getContainerManagementTool(config: DockerCloudConfiguration): ContainerManagementTool? = getDockerTool()

  override suspend fun createEditors(context: DockerConnectionConfigurator.ConfiguratorContext): DockerConnectionConfigurator.ContributedEditors =
    DockerConnectionConfigurator.ContributedEditors(Editor())

  /**
   * The editor is ignored: any stored URL other than the default counts as a change, because
   * applying this editor would reset it.
   */
  override fun isEditorModified(editor: SettingsEditor<DockerCloudConfiguration>, baseline: DockerCloudConfiguration): Boolean =
    baseline.apiUrl != DockerCloudConfiguration.DEFAULT_API_URL

  private class Editor : DockerConnectionConfigurator.ContributedEditor() {
    /**
     * Nothing to load, since the editor holds no fields.
     */
    override fun resetEditorFrom(s: DockerCloudConfiguration) {}

    override fun applyEditorTo(s: DockerCloudConfiguration) {
      // Overwrites whatever URL and certificates folder another connection kind left behind.
      s.apiUrl = DockerCloudConfiguration.DEFAULT_API_URL
      s.certificatesPath = null
    }

    override fun createEditor(): JComponent = panel {
      // The note names the same default URL that applyEditorTo stores.
      row { comment(DockerBundle.message("DockerDefaultConnectionConfigurator.comment", DockerCloudConfiguration.DEFAULT_API_URL)) }
    }
  }
}
