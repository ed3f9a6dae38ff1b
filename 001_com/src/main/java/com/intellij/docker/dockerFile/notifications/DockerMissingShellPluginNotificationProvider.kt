/*
 * Shows a warning banner above Dockerfile editors while the shell plugin is missing or disabled,
 * offering to install or enable it, or to hide the banner for good. collectNotificationData runs
 * every check up front and returns null to show nothing. Otherwise it returns a function that
 * builds one panel per editor. The opt-out flag is shared state read on each call and written by
 * the banner's last action.
 */
package com.intellij.docker.dockerFile.notifications

import com.intellij.docker.dockerFile.utils.isDockerFileName
import com.intellij.docker.i18n.DockerBundle.message
import com.intellij.ide.plugins.PluginManagerConfigurable
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.PluginsAdvertiser
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotificationProvider
import com.intellij.ui.EditorNotifications
import java.util.function.Function
import javax.swing.JComponent

class DockerMissingShellPluginNotificationProvider: EditorNotificationProvider {
  override fun collectNotificationData(project: Project, file: VirtualFile): Function<in FileEditor, out JComponent>? {
    val fileName = file.name
    if (!isDockerFileName(fileName)) return null
    // The flag lives in the application-level PropertiesComponent, so setting it once hides the
    // banner in every project.
    if (PropertiesComponent.getInstance().isTrueValue(NOTIFICATION_DONT_ASK_AGAIN_PROPERTY)) return null
    val id = PluginId.getId(SHELL_PLUGIN_ID)
    val descriptor = PluginManagerCore.getPlugin(id)
    // A null descriptor means the plugin is not installed. A descriptor that exists but is
    // disabled still reaches the banner, and the descriptor also chooses which action is offered
    // below.
    if (descriptor != null && descriptor.isEnabled) return null
    return Function { fileEditor: FileEditor ->
      val panel: EditorNotificationPanel =  EditorNotificationPanel(fileEditor, EditorNotificationPanel.Status.Warning)
      panel.text = message("DockerMissingShellPluginNotificationProvider.text")
      when (descriptor) {
        null -> panel.createActionLabel(message("DockerMissingShellPluginNotificationProvider.install.plugin")) {
          // Installs by plugin id. The callback refreshes all editor notifications so this
          // provider runs again and drops the banner once the plugin is enabled.
          PluginsAdvertiser.installAndEnable(project, setOf(id)) {
            EditorNotifications.getInstance(project).updateAllNotifications()
          }
        }
        else -> panel.createActionLabel(message("DockerMissingShellPluginNotificationProvider.enable.plugin")) {
          // Enabling goes through the plugin settings page and triggers no notification refresh
          // here.
          PluginManagerConfigurable.showPluginConfigurableAndEnable(project, setOf(descriptor))
        }
      }
      panel.createActionLabel(message("DockerMissingShellPluginNotificationProvider.do.not.show.again")) {
        PropertiesComponent.getInstance().setValue(NOTIFICATION_DONT_ASK_AGAIN_PROPERTY, "true")
        EditorNotifications.getInstance(project).updateAllNotifications()
      }
      panel
    }
  }

  companion object {
    private const val SHELL_PLUGIN_ID = "com.jetbrains.sh"
    private const val NOTIFICATION_DONT_ASK_AGAIN_PROPERTY = "do.not.show.again.docker.missing.shell.plugin.notification"
  }
}
