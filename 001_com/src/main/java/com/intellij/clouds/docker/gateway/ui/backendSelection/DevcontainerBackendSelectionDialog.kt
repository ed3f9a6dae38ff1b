/*
 * A modal dialog for choosing a devcontainer IDE backend, with a component that loads its data
 * asynchronously. Call beforeShowCallback before showing the dialog. It waits for the component to
 * load through the host accessor, repacks the dialog to fit the loaded content and only then
 * enables OK. getSelectedIde is meant to be read after the user confirms.
 */
package com.intellij.clouds.docker.gateway.ui.backendSelection

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.DockerHighLevelHostAccessor
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.dsl.builder.panel
import com.jetbrains.gateway.ssh.IdeWithStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.swing.JComponent

class DevcontainerBackendSelectionDialog(project: Project?, private val coroutineScope: CoroutineScope, private val hostAccessor: DockerHighLevelHostAccessor) : DialogWrapper(project) {
  private val myComponent = DevcontainerBackendSelectionComponent()

  init {
    // myComponent is declared above this block, so it is already set when DialogWrapper.init()
    // builds the UI through createCenterPanel.
    init()
    title = DockerGatewayBundle.message("DevcontainersBackendSelectionDialog.title.select.backend")
    // OK stays disabled until beforeShowCallback finishes loading, so the user cannot confirm an
    // empty selection.
    setOKActionEnabled(false)
  }

  fun getSelectedIde(): IdeWithStatus = myComponent.getSelectedIde()

  override fun createCenterPanel(): JComponent = panel {
    myComponent.installTo(this)
  }

  fun beforeShowCallback() {
    // The modality context element lets EDT work inside this coroutine run while the modal dialog
    // is showing.
    coroutineScope.launch(ModalityState.current().asContextElement()) {
      myComponent.awaitInitialization(hostAccessor, hostAccessor.executor.devcontainer)

      // Resize the dialog to fit the loaded content
      withContext(Dispatchers.EDT) {
        pack()
      }

      // This line is reached only if awaitInitialization returns normally; if it throws, OK stays
      // disabled.
      setOKActionEnabled(true)
    }
  }
}
