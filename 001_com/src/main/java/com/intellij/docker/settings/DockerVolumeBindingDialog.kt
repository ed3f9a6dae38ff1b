/*
 * Edits one Docker volume binding in a command-line-style fragmented dialog with three fragments:
 * a host path field with a folder browser, a container path field and a read-only flag. Each
 * fragment's init copies values from the backing binding into its component, apply writes them
 * back, and its validation checks the result. Host paths are converted between local and
 * Docker-machine form through the cloud configuration in both directions. The init block limits
 * the folder chooser to mapped local roots off Linux, and shows a warning instead of the chooser
 * when no mappings exist. showAndGet delegates to the dialog.
 */
package com.intellij.docker.settings

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.settings.DockerVolumeBinding
import com.intellij.docker.agent.settings.DockerVolumeBindingImpl
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.fragmentedDialog.FragmentedDialog
import com.intellij.docker.ui.utils.asNlsSafe
import com.intellij.docker.utils.DockerUtils
import com.intellij.docker.utils.isWindowsPath
import com.intellij.execution.Platform
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.ui.ComponentWithBrowseButton
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.ui.TextComponentAccessor
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.io.OSAgnosticPathUtil
import com.intellij.openapi.vfs.StandardFileSystems
import com.intellij.ui.components.JBTextField
import com.intellij.ui.components.fields.ExtendableTextField

import java.awt.event.ActionEvent
import java.util.regex.Pattern

import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

@ApiStatus.Internal
class DockerVolumeBindingDialog(
  volumeBinding: DockerVolumeBindingImpl,
  config: DockerCloudConfiguration,
  alreadyUsedVolumes: List<DockerVolumeBinding>,
  @Nls okButtonText: String? = null,
) {

  companion object {
    /**
     * Used with Pattern.matches, which must match the whole string, so "data-1" passes as a volume
     * name but "my/data" does not.
     */
    private const val HOST_PATH_REGEX = "[a-zA-Z0-9_-]+$"

    /**
     * For example "/var/lib" passes, "/C:/x" fails because of the colon, and "var/lib" fails for
     * lacking a leading slash.
     */
    private fun isUnixAbsolutePath(str: String): Boolean = str.startsWith("/") && !str.contains(":")

    /**
     * With no platform, either Windows or Unix form is accepted; container paths use this, while
     * host paths pass the current platform so only that platform's form counts.
     */
    private fun isAbsolutePath(path: String, platform: Platform? = null): Boolean {
      return when (platform) {
        null -> isWindowsPath(path) || isUnixAbsolutePath(path)
        Platform.WINDOWS -> isWindowsPath(path)
        Platform.UNIX -> isUnixAbsolutePath(path)
      }
    }
  }

  private val myFileDescriptor = FileChooserDescriptorFactory
    .createSingleFolderDescriptor()
    .withTitle(DockerBundle.message("DockerVolumeBindingConfigurable.BrowseFolderAction.title"))
    .withDescription(DockerBundle.message("DockerVolumeBindingConfigurable.BrowseFolderAction.description"))

  /**
   * Container paths of the other bindings; the edited binding's own path is removed so that
   * keeping it unchanged is not reported as already used.
   */
  private val myMountPoints: Set<String> = alreadyUsedVolumes.asSequence()
    .map { it.containerPath }
    .filter { it != volumeBinding.containerPath }
    .toSet()

  /**
   * Shared by the host-path fragment and the init block, which attaches the browse listener to it.
   */
  private val myHostPathComponent = TextFieldWithBrowseButton(ExtendableTextField()) as ComponentWithBrowseButton<ExtendableTextField>

  private val myDialog = FragmentedDialog.Commandline<DockerVolumeBindingImpl>(
    project = null,
    title = DockerBundle.message("configurable.DockerVolumeBindingConfigurable.display.name"),
    description = DockerBundle.message("DockerVolumeBindingDialog.commandline.title"),
    backingObj = volumeBinding,
    primaryActionName = okButtonText,
    helpLink = "reference.docker.deploy.volume-bindings",
  ) {
    textWithBrowseButton(myHostPathComponent,
                         DockerBundle.message("DockerVolumeBindingConfigurable.BrowseFolderAction.title")) {
      setEmptyText(DockerBundle.message("DockerVolumeBindingConfigurable.BrowseFolderAction.title"))

      val dockerMachineVolumeDescription = DockerBundle.message("DockerVolumeBindingDialog.host.tooltip")
      setTooltip(dockerMachineVolumeDescription)
      setPopupDescription(dockerMachineVolumeDescription)

      // The field text is converted to the Docker-machine form before it is stored; init below
      // does the reverse and shows an empty field when the converter returns null.
      setApply { component, binding ->
        binding.hostPath = DockerUtils.convertLocalPathToDockerMachinePath(config, component?.childComponent?.text)
      }
      setInit { component, binding ->
        component.childComponent.text = DockerUtils.convertDockerMachinePathToLocalPath(config, binding.hostPath) ?: ""
      }
      // The predicate is true only when the backing binding already has a non-blank host path.
      setVisible { it.hostPath.isNullOrBlank().not() }

      // Checks the raw field text and reports failures as warnings, not errors. Accepted: blank,
      // an absolute path for the current platform, a volume name matching HOST_PATH_REGEX, or a
      // UNC path; "some/dir" fails all four and gets the warning.
      setValidation { component, _ ->
        val hostPath = component.childComponent.text

        // Can be empty
        return@setValidation if (hostPath.isNullOrBlank()) null
        else when {

          // Absolute path for the current platform
          isAbsolutePath(hostPath, Platform.current()) -> null

          // Otherwise treat like volume name
          Pattern.matches(HOST_PATH_REGEX, hostPath) -> null
          OSAgnosticPathUtil.isUncPath(hostPath) -> null

          else -> ValidationInfo(
            DockerBundle.message("DockerVolumeBindingsEditor.HostPath.validation.invalid.name", hostPath)
          ).asWarning()
        }
      }
    }

    staticText(JBTextField()) {
      setEmptyText(DockerBundle.message("DockerVolumeBindingsEditor.ContainerPath.title"))

      setApply { textField, volumeBinding -> volumeBinding.containerPath = textField.text }
      setInit { textField, volumeBinding -> textField.text = volumeBinding.containerPath }
      setTooltip(DockerBundle.message("DockerVolumeBindingDialog.containers.tooltip"))

      // Checks the binding's containerPath in order, and the first failing check gives the
      // message: required, absolute in either platform form, not already a mount point of another
      // binding. "app/data" fails the second check.
      setValidation { _, volumeBinding ->
        val containerPath = volumeBinding.containerPath

        when {
          containerPath.isNullOrBlank() -> ValidationInfo(
            DockerBundle.message("DockerVolumeBindingConfigurable.error.container.path.required")
          )

          !isAbsolutePath(containerPath) -> ValidationInfo(
            DockerBundle.message("DockerVolumeBindingDialog.containers.validation")
          )

          myMountPoints.contains(volumeBinding.containerPath) -> ValidationInfo(
            DockerBundle.message("DockerVolumeBindingsEditor.ContainerPath.validation.mount.point.already.used")
          )

          else -> null
        }
      }
    }

    // "ro" is the option name shown for this flag in the command-line view.
    flag(DockerBundle.message("DockerVolumeBindingConfigurable.read.only.text"), "ro".asNlsSafe()) {
      setGetter { volumeBinding -> volumeBinding.isReadOnly }
      setSetter { volumeBinding, value -> volumeBinding.isReadOnly = value }

      // Fails whenever the binding has no host path, whatever the flag's value.
      setValidation { _, volumeBinding ->
        if (volumeBinding.hostPath.isNullOrBlank()) ValidationInfo(DockerBundle.message("DockerVolumeBindingDialog.ro.validation"))
        else null
      }

      setPopupDescription(DockerBundle.message("DockerVolumeBindingDialog.ro.tooltip"))
      setTooltip(DockerBundle.message("DockerVolumeBindingDialog.ro.tooltip"))
    }
  }

  init {
    val mappings = config.getPathMappings()
    // Off Linux, chooser roots become the local folders of the path mappings; mappings without a
    // local path, or whose path is not found in the local file system, are dropped.
    if (!SystemInfo.isLinux && mappings.isNotEmpty()) {
      myFileDescriptor.roots = mappings
        .asSequence()
        .mapNotNull { it.localPath }
        .mapNotNull { StandardFileSystems.local().findFileByPath(it) }
        .toList()
    }

    myHostPathComponent.addActionListener(object : ComponentWithBrowseButton.BrowseFolderActionListener<ExtendableTextField>(
      myHostPathComponent,
      null,
      myFileDescriptor,
      TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT) {
      override fun actionPerformed(e: ActionEvent?) {
        // Mappings are read again at click time. Off Linux with no mappings a warning replaces the
        // chooser; on Linux the chooser always opens.
        if (!SystemInfo.isLinux && config.getPathMappings().isEmpty()) {
          Messages.showWarningDialog(
            myDialog.mainPanel,
            DockerBundle.message("DockerVolumeBindingConfigurable.mapping.warning.message"),
            DockerBundle.message("DockerVolumeBindingConfigurable.mapping.warning.title")
          )
        }
        else {
          super.actionPerformed(e)
        }
      }
    })
  }

  fun showAndGet(): DockerVolumeBindingImpl? = myDialog.showAndGet()
}
