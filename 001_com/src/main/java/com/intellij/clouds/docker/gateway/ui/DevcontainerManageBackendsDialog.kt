/*
 * Shows a dialog with one backends section per Docker server and, on OK, deletes what the user
 * selected in every section. Opening the dialog calls createCenterPanel, which calls
 * refreshContent; that builds the sections into myWrapper and records them in myBackendSections.
 * OK first commits every nested DialogPanel through applyFields, then runs deleteSelected on all
 * sections concurrently under a modal progress. Dispose tears down the sections before ending the
 * shared lifetime.
 */
package com.intellij.clouds.docker.gateway.ui

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.docker.ui.utils.setContent
import com.intellij.docker.utils.createDefaultDockerServer
import com.intellij.docker.utils.getDockerServers
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.Disposer
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.containers.nullize
import com.intellij.util.ui.JBUI.Borders.empty
import com.intellij.util.ui.components.BorderLayoutPanel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.awt.Dimension
import javax.swing.JComponent
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class DevcontainerManageBackendsDialog(
  private val project: Project,
) : DialogWrapper(null as Project?) {
  /**
   * A lifetime shared by every section; it is terminated in dispose only after the sections
   * themselves are disposed.
   */
  private val myLifetime: LifetimeDefinition = Lifetime.Eternal.createNested()
  private val myBackendSections = mutableListOf<BackendsSection>()

  private val myWrapper = BorderLayoutPanel()
  private lateinit var myDialogPanel: DialogPanel

  init {
    // DialogWrapper.init() builds the UI through createCenterPanel, which assigns myDialogPanel;
    // applyFields would fail on the lateinit field without this.
    init()

    title = DockerGatewayBundle.message("ManageDevcontainerBackendsDialog.title")
    setOKButtonText(DockerGatewayBundle.message("ManageDevcontainerBackendsDialog.ok.title"))
  }

  override fun createCenterPanel(): JComponent {
    refreshContent()

    // The cast assumes the scroll pane sits two levels above myWrapper, with the viewport in
    // between; it throws if the layout differs.
    val panel = panel { row { scrollCell(myWrapper).align(Align.FILL).applyToComponent { (parent.parent as JBScrollPane).border = empty() } }.resizableRow() }
      .also { this.myDialogPanel = it }
    panel.preferredSize = Dimension(450, 200)
    panel.minimumSize = Dimension(450, 200)

    return panel
  }

  override fun createContentPane(): JComponent {
    return super.createContentPane().also { it.border = empty() }
  }

  override fun dispose() {
    disposeBackendSections()
    myLifetime.terminate()

    super.dispose()
  }

  override fun applyFields() {
    this.myDialogPanel.applyRecursively()
  }

  override fun doOKAction() {
    applyFields()

    val progressTitle = DockerGatewayBundle.message("ManageDevcontainerBackendsDialog.progress.title")

    // Blocks the caller until every section finishes; if a deletion throws, the exception escapes
    // here and super.doOKAction is skipped, so the dialog stays open.
    runWithModalProgressBlocking(
      owner = ModalTaskOwner.project(project),
      title = progressTitle,
    ) {
      myBackendSections
        .map {
          async {
            it.deleteSelected()
          }
        }
        .awaitAll()
    }

    super.doOKAction()
  }

  private fun refreshContent() {
    // Disposes existing sections first so rebuilding never leaves old ones alive.
    disposeBackendSections()

    setContent(myWrapper, panel {
      (getDockerServers().nullize() ?: listOf(createDefaultDockerServer()))
        .forEach { dockerServer ->
          row {
            val section = BackendsSection(myLifetime, dockerServer)
            myBackendSections.add(section)
            cell(section.createComponent()).align(Align.FILL)
          }
        }
    })
  }

  private fun disposeBackendSections() {
    myBackendSections.forEach { Disposer.dispose(it) }
    myBackendSections.clear()
  }
}
