/*
 * A popup dashboard for a project opened inside a devcontainer. It has two rows: a tabbed pane
 * filled by IjentDashboardTab extensions, bound to the project's cached ijent session, and a
 * read-only table of the ports in DevcontainerPortModel. Each port row has a clickable localhost
 * link. Both parts are built once, when the action runs, so later port changes do not appear in an
 * open popup.
 */
package com.intellij.clouds.docker.gateway.ui.dashboard

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.docker.ijent.DevcontainerPortModel
import com.intellij.docker.ijent.DockerDevcontainerEelDescriptor
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.service
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.platform.eel.provider.getEelDescriptor
import com.intellij.platform.eel.provider.getEelMachine
import com.intellij.platform.ijent.IjentMachine
import com.intellij.platform.ijent.community.ui.actions.dashboard.IjentDashboardTab
import com.intellij.ui.components.JBTabbedPane
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.table.JBTable
import com.intellij.util.ui.JBUI
import java.awt.Cursor
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JPanel
import javax.swing.border.CompoundBorder
import javax.swing.table.DefaultTableModel

/**
 * Shows the dashboard of the devcontainer the project is open in: the agent's tabs and the ports forwarded to this machine.
 */
class DevcontainerDashboardAction : DumbAwareAction() {
  override fun update(e: AnActionEvent) {
    // Outside a devcontainer-backed project, or with no project, the action is hidden rather than
    // just greyed out.
    e.presentation.isEnabledAndVisible = e.project?.getEelDescriptor() is DockerDevcontainerEelDescriptor
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val dashboard = panel {
      // Only the tab row takes extra height; the ports table sits in a scroll cell below it.
      row { cell(createDevcontainerDashboard(project)).align(Align.FILL) }.resizableRow()
      row { scrollCell(createPortsTable(project.service<DevcontainerPortModel>())).align(Align.FILL) }
    }
    JBPopupFactory.getInstance().createComponentPopupBuilder(dashboard, null).createPopup().showCenteredInCurrentWindow(project)
  }
}

// Dashboard tabs that are not shown for devcontainers
private val EXCLUDED_FROM_DEVCONTAINER_DASHBOARD = setOf(
  "com.intellij.platform.ijent.community.ui.actions.dashboard.IjentDashboardTabStat",
  "com.intellij.platform.ijent.community.ui.actions.dashboard.IjentDashboardTabInfo",
)

private fun createDevcontainerDashboard(project: Project): JPanel {
  val tabbedPane = JBTabbedPane().apply {
    tabComponentInsets = JBUI.emptyInsets()
    border = JBUI.Borders.empty()
  }

  // If the machine is not an IjentMachine or has no cached session, ijentApi ends up null and the
  // tab pane stays empty.
  val ijentSession = (project.getEelMachine() as? IjentMachine)?.cachedIjentSession
  val ijentApi = ijentSession?.getIjentInstance(project.getEelDescriptor())

  if (ijentApi != null) {
    // forEachExtensionSafe catches a failure in one extension, so the remaining tabs still load.
    IjentDashboardTab.EP_NAME.forEachExtensionSafe { tab ->
      if (tab.javaClass.name in EXCLUDED_FROM_DEVCONTAINER_DASHBOARD) return@forEachExtensionSafe

      // A tab that returns null for this project adds nothing to the pane.
      tab.createComponent(
        listOf(project),
        ijentApi,
        ijentSession,
        tabbedPane,
      )?.let {
        tabbedPane.addTab(tab.name, it)
      }
    }
  }

  return panel {
    row {
      cell(tabbedPane)
        .align(Align.FILL)
    }.resizableRow()
  }.apply {
    // The popup theme background and a 1px border with 10px side padding make the panel match
    // other popups.
    background = JBUI.CurrentTheme.Popup.BACKGROUND
    border = CompoundBorder(
      JBUI.Borders.customLine(JBUI.CurrentTheme.Popup.borderColor(true), 1),
      JBUI.Borders.empty(0, 10)
    )
  }
}

private fun createPortsTable(portModel: DevcontainerPortModel): JBTable {
  val columnNames = arrayOf(
    DockerGatewayBundle.message("devcontainer.dashboard.service"),
    DockerGatewayBundle.message("devcontainer.dashboard.forwarded.port"),
    DockerGatewayBundle.message("devcontainer.dashboard.link")
  )

  val tableData = portModel.ports.map { hostPort ->
    arrayOf<Any>(
      hostPort.host ?: "",
      hostPort.port.toString(),
      "http://localhost:${hostPort.port}"
    )
  }.toTypedArray()

  val tableModel = object : DefaultTableModel(tableData, columnNames) {
    // All cells are read-only, so a click on the link column opens the URL instead of starting an
    // edit.
    override fun isCellEditable(row: Int, column: Int): Boolean = false
  }
  val table = object : JBTable(tableModel) {}
  table.columnSelectionAllowed = false

  // Clicking a cell in the link column opens it in the browser
  table.addMouseListener(object : MouseAdapter() {
    override fun mouseClicked(e: MouseEvent) {
      val row = table.rowAtPoint(e.point)
      val col = table.columnAtPoint(e.point)
      // rowAtPoint returns -1 below the last row, so clicks on empty table space are ignored;
      // column index 2 is the link column.
      if (row >= 0 && col == 2) {
        // The cast holds because every cell in the link column is built as a String.
        val url = table.getValueAt(row, col) as String
        if (url.isNotBlank()) BrowserUtil.browse(url)
      }
    }
  })

  table.addMouseMotionListener(object : MouseAdapter() {
    override fun mouseMoved(e: MouseEvent) {
      val col = table.columnAtPoint(e.point)
      // The hand cursor is shown only over the link column, where clicks open a browser.
      table.cursor = if (col == 2) Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
      else Cursor.getDefaultCursor()
    }
  })

  return table
}
