/*
 * Lets the user pick one of the Docker CLI versions offered in a download request and returns the
 * chosen toolchain id. The selected version lives in a single mutable field: it seeds the combo
 * box, details label and location field when the panel is built, and the combo box listener
 * rewrites it and refreshes the other two components on every change.
 */
package com.intellij.clouds.docker.frontend

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.splitApi.DockerCliDownloadRequest
import com.intellij.docker.splitApi.DockerCliDownloadVersion
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.listCellRenderer.textListCellRenderer
import org.jetbrains.annotations.ApiStatus
import javax.swing.JComponent
import javax.swing.JLabel

/**
 * Frontend dialog for selecting a Docker CLI version to download.
 */
@ApiStatus.Internal
class DockerCliDownloadDialog(project: Project?, request: DockerCliDownloadRequest) : DialogWrapper(project) {
  /**
   * Throws if no entry in versions has defaultToolchainId, so every request must list its own
   * default.
   */
  private var selectedVersion = request.versions.first { it.toolchainId == request.defaultToolchainId }
  private val content: DialogPanel = panel {
    // These are lateinit locals so the listener at the end of the panel can reach components
    // created inside separate rows.
    lateinit var version: ComboBox<DockerCliDownloadVersion>
    lateinit var details: JLabel
    lateinit var location: JBTextField
    row(DockerBundle.message("DockerCliDownload.dialog.version")) {
      version = comboBox(request.versions, textListCellRenderer { it?.dockerVersion })
        .align(AlignX.FILL)
        .focused()
        .applyToComponent { selectedItem = selectedVersion }
        .component
    }
    row {
      details = label(versionDetails()).component
    }
    row(DockerBundle.message("DockerCliDownload.dialog.location")) {
      location = textField()
        .align(AlignX.FILL)
        .applyToComponent {
          // The path is display-only, and moving the caret to 0 keeps the start of a long path in
          // view.
          isEditable = false
          text = selectedVersion.installPath
          caretPosition = 0
        }
        .component
    }
    // Registered after all rows, so all three lateinit components are assigned by the time it is
    // added.
    version.addActionListener {
      selectedVersion = version.item
      details.text = versionDetails()
      location.text = selectedVersion.installPath
      location.caretPosition = 0
    }
  }

  init {
    title = DockerBundle.message("DockerCliDownload.notification.action.download")
    setOKButtonText(DockerBundle.message("DockerCliDownload.dialog.download"))
    init()
  }

  private fun versionDetails(): String = DockerBundle.message(
    "DockerCliDownload.dialog.components",
    selectedVersion.dockerVersion,
    selectedVersion.buildxVersion,
    selectedVersion.composeVersion,
  )

  override fun createCenterPanel(): JComponent = content

  /**
   * Blocks on the modal dialog and returns null when it is cancelled or closed without OK.
   */
  fun selectVersion(): String? = if (showAndGet()) selectedVersion.toolchainId else null
}
