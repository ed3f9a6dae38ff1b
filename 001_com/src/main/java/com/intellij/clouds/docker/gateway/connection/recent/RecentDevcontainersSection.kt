/*
 * Lists the dev containers found on one Docker server, keeps the list in step with the server, and
 * lets each row be opened or acted on. At construction a coroutine connects to the server runtime
 * and emits its agent into a shared flow. Every agent emitted causes the containers to be read
 * again, filtered to dev containers and merged into the list model on the UI thread. One renderer
 * paints all rows and their buttons, and mouse listeners work out which button is under the
 * pointer. A click marks the container in a progress map, runs the connection or action, then
 * emits the agent again to refresh.
 */
package com.intellij.clouds.docker.gateway.connection.recent

import com.intellij.clouds.docker.gateway.DevcontainerOpenStrategy
import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.DockerGatewayIcons
import com.intellij.clouds.docker.gateway.logs.collectLogs
import com.intellij.clouds.docker.gateway.statistics.GatewayDevcontainersUsagesCollector
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.gitData
import com.intellij.docker.agent.devcontainers.localBuildData
import com.intellij.docker.agent.devcontainers.presentableName
import com.intellij.docker.agent.devcontainers.workspacePath
import com.intellij.docker.agent.impl.inspect
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.connection.getSshId
import com.intellij.docker.ui.utils.nonOpaquePanel
import com.intellij.docker.ui.utils.removeIf
import com.intellij.ide.RecentProjectsManagerBase
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.util.not
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.rd.util.withUiAnyModalityContext
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeScreenUIManager
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.ui.AnimatedIcon
import com.intellij.ui.components.JBList
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.IntelliJSpacingConfiguration
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.gridLayout.UnscaledGaps
import com.intellij.ui.popup.list.SelectablePanel
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.io.sanitizeFileName
import com.intellij.util.text.DateFormatUtil
import com.intellij.util.text.nullize
import com.intellij.util.ui.JBFont
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.coroutines.launch
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Container
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.event.MouseMotionAdapter
import java.time.Instant
import java.util.Date
import javax.swing.DefaultListModel
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.ListCellRenderer
import javax.swing.ListModel
import javax.swing.SwingUtilities
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal val logger = logger<RecentDevcontainersSection>()

/**
 * When project is null, the default project is used to reach the server runtime.
 * asCollapsableGroup chooses between a titled collapsible group and a plain group in getComponent.
 */
internal class RecentDevcontainersSection(
  private val lifetime: Lifetime,
  private val project: Project?,
  private val setContentCallback: (Component) -> Unit,
  private val title: String,
  private val dockerServer: RemoteServer<DockerCloudConfiguration>,
  private val asCollapsableGroup: Boolean,
) {
  // The initial connection, the refresh loop and each click's work are launched in this lifetime,
  // so they end with the outer lifetime.
  private val myNestedLifetime = lifetime.createNested()
  // Backs the JBList directly. It is changed only in updateModel, on the event dispatch thread.
  private val myDevContainers = DefaultListModel<Devcontainer>()
  // Mirrors whether myStatus holds visible text, and switches between the status row and the list
  // row.
  private val myShowStatus = AtomicBooleanProperty(false)
  // Null until fillContainersGroup builds a status row. After that it refers to the comment in the
  // latest built panel.
  private var myStatusComment: JEditorPane? = null
  private val myStatus = AtomicProperty("").apply {
    afterChange {
      myStatusComment?.text = it
      // Blank text such as "" or "   " nullizes to null, so the status hides and the list shows.
      // Any other text hides the list.
      if (it.nullize(nullizeSpaces = true) != null) {
        myShowStatus.set(true)
      }
      else {
        myShowStatus.set(false)
      }
    }
  }
  // Kept across getComponent calls, so a rebuilt collapsible group reopens in the state the user
  // left it.
  private var myIsExpanded = true
  // Because of the replay buffer with DROP_OLDEST, emit never suspends. A collector that
  // subscribes late still receives up to the last ten agents. Each agent received triggers a full
  // re-read of the containers.
  private val myRefresher = MutableSharedFlow<DockerAgent>(
    replay = 10,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  // Maps a container id to the progress text shown on its row. While an entry exists, the row's
  // buttons are hidden, a spinner is shown and clicks on the row are ignored. The entry is removed
  // when connectDevcontainer or perform finishes.
  private val myContainersWithProgressState: MutableMap<String, String> = mutableMapOf()

  init {
    myNestedLifetime.launch(ModalityState.current().asContextElement()) {
      val project = project ?: ProjectManager.getInstance().defaultProject
      val serverRuntime = DockerServerRuntimesManager.getInstance(project).getServerRuntime(dockerServer)
      // The connection completes before anything is emitted, so the agent passed on is connected.
      serverRuntime.connectIfNeeded().await()
      // The emit and the collect run as separate children. The replay buffer still delivers this
      // first agent even if the emit runs before the collector subscribes.
      launch { myRefresher.emit(serverRuntime.agent) }
      launch { myRefresher.collect { updateContainersState(it) } }
    }
  }

  private suspend fun updateContainersState(agent: DockerAgent) {
    // If the container query fails, this is an empty array, and updateModel then removes every
    // row, so the list shows its empty text.
    val containers = agent.obtainContainers().getOrNull() ?: emptyArray()
    val devcontainers = containers.mapNotNull { Devcontainer.asDevcontainer(it) }
    withUiAnyModalityContext { updateModel(devcontainers) }
  }

  @RequiresEdt
  private fun updateModel(devcontainers: List<Devcontainer>) {
    ThreadingAssertions.softAssertEventDispatchThread()
    // Merges by container id. Rows whose id is gone are removed, known ids are replaced in place
    // and new ids are appended. For example, model [a, b] with new [b, c] loses a, replaces b and
    // appends c, giving [b, c].
    val devcontainerIds = devcontainers.map { it.containerId }.toSet()
    myDevContainers.removeIf { !devcontainerIds.contains(it.containerId) }
    for (devcontainer in devcontainers) {
      val oldDevContainerIndex = myDevContainers.toArray().indexOfFirst { (it as Devcontainer).containerId == devcontainer.containerId }
      if (oldDevContainerIndex >= 0) {
        myDevContainers.set(oldDevContainerIndex, devcontainer)
      }
      else {
        myDevContainers.addElement(devcontainer)
      }
    }
  }

  private suspend fun connectDevcontainer(devcontainer: Devcontainer) {
    // Read before the attempt, so both the success and the failure report carry it.
    val hasSshConfig = dockerServer.getSshId() != null

    // A stopped container is started before connecting. A failure in any step is logged as an
    // error and reported with its exception class. Either way the progress entry is cleared
    // afterwards, so the row becomes clickable again.
    safeCatching {
      if (!devcontainer.agentContainer.inspect().isRunning) {
        devcontainer.start()
      }
      connectToRecentDevcontainer(project, devcontainer, dockerServer)
      GatewayDevcontainersUsagesCollector.onConnection(hasSshConfig, false, null)
    }.onFailure {
      logger.error(it)
      GatewayDevcontainersUsagesCollector.onConnection(hasSshConfig, false, it.javaClass)
    }

    myContainersWithProgressState.remove(devcontainer.containerId)
  }

  // Failures are only logged as warnings. The progress entry is cleared whether or not the action
  // succeeded.
  private suspend fun perform(action: ContainerAction, devcontainer: Devcontainer) {
    safeCatching {
      when (action) {
        is ContainerAction.Start -> devcontainer.start()
        is ContainerAction.Stop -> devcontainer.stop()
        is ContainerAction.Delete -> devcontainer.delete()
        is ContainerAction.CollectLogs -> {
          // The tar is the person's to keep: the notification names where it is.
          val logs = devcontainer.collectLogs(dockerServer)
          NotificationGroupManager.getInstance().getNotificationGroup("Devcontainers")
            .createNotification(DockerGatewayBundle.message("ContainerAction.collect.logs"),
                                DockerGatewayBundle.message("ContainerAction.collect.logs.done", logs), NotificationType.INFORMATION).notify(project)
        }
        is ContainerAction.Rebuild -> Unit
      }
    }.onFailure { logger.warn(it) }
    myContainersWithProgressState.remove(devcontainer.containerId)
  }

  // Builds a new panel on each call. The status comment reference and the expansion state carry
  // over to the new panel.
  fun getComponent(): JComponent {
    return nonOpaquePanel {
      customizeSpacingConfiguration(object : IntelliJSpacingConfiguration() {}) {
        if (asCollapsableGroup) {
          val row = collapsibleGroup(title) {
            fillContainersGroup()
          }.apply {
            // Records each expand or collapse, so the next getComponent call restores it.
            addExpandedListener { myIsExpanded = it }
            expanded = myIsExpanded
          }
          val font = JBFont.h3().asBold()
          row.setTitleFont(font)
        }
        else {
          group {
            fillContainersGroup()
          }
        }
      }
    }
  }

  private fun Panel.fillContainersGroup() {
    // The status row and the list row are exclusive: exactly one is visible for a given value of
    // myShowStatus.
    row {
      comment(myStatus.get())
        .align(Align.CENTER)
        .applyToComponent {
          // The most recently built comment follows later status changes, not just the value read
          // when the row was built.
          myStatusComment = this
        }
    }.visibleIf(myShowStatus)
    row {
      recentDevcontainersList(myDevContainers)
    }.visibleIf(!myShowStatus)
  }

  private fun Row.recentDevcontainersList(devcontainers: ListModel<Devcontainer>) {
    val renderer = RecentDevcontainersListRenderer()

    cell(JBList(devcontainers).apply {

      setExpandableItemsEnabled(false)
      // Lets the spinner icon that customizeComponent sets for rows in progress animate inside the
      // renderer.
      putClientProperty(AnimatedIcon.ANIMATION_IN_RENDERER_ALLOWED, true)
      setEmptyText(DockerGatewayBundle.message("DockerContainersSection.cannot.find.recent.devcontainers"))
      addMouseListener(object : MouseAdapter() {
        // A click on a row's button runs its action, a click elsewhere on the row opens the dev container; the row shows the
        // progress until it ends, then the list is read again.
        override fun mouseClicked(e: MouseEvent) {
          val list = this@apply
          // locationToIndex returns the nearest row even below the last one, so the point must
          // also lie inside that row's bounds.
          val index = list.locationToIndex(e.point)
          if (index < 0 || list.getCellBounds(index, index)?.contains(e.point) != true) return
          val devcontainer = list.model.getElementAt(index)
          // A second click on a row whose work is still running does nothing.
          if (myContainersWithProgressState.containsKey(devcontainer.containerId)) return
          // The button recorded by the last mouseMoved decides the action. Null means the click
          // was off the buttons, which opens the dev container.
          val action = renderer.buttonsController.hoveredButton
          // Set before launching, so the repaint below already hides the row's buttons and shows
          // the spinner with this text.
          myContainersWithProgressState[devcontainer.containerId] = action?.progressText ?: DockerGatewayBundle.message("DockerGateway.connecting")
          list.repaint()
          myNestedLifetime.launch(ModalityState.current().asContextElement()) {
            if (action == null) connectDevcontainer(devcontainer) else perform(action, devcontainer)
            // Refreshes from the server once the work ends. For example, after Stop the row's
            // state icon and its Start/Stop buttons reflect the stopped container.
            myRefresher.emit(devcontainer.agent)
          }
        }

        override fun mouseExited(e: MouseEvent) {
          // Clears the highlight when the pointer leaves the list, so no button stays highlighted.
          val controller = (this@apply.cellRenderer as? RecentDevcontainersListRenderer)?.buttonsController ?: return
          if (controller.hoveredButton != null) {
            controller.hoveredButton = null
            this@apply.repaint()
          }
        }
      })
      addMouseMotionListener(object : MouseMotionAdapter() {
        override fun mouseMoved(e: MouseEvent) {
          val list = this@apply
          val index = list.locationToIndex(e.point)
          val bounds = if (index >= 0) list.getCellBounds(index, index) else null
          var hovered: ContainerAction? = null
          if (bounds != null && bounds.contains(e.point)) {
            // Lay out the renderer for the hovered cell to find the action button under the mouse
            val component = renderer.getListCellRendererComponent(list, list.model.getElementAt(index), index,
                                                                  list.isSelectedIndex(index), false)
            component.setBounds(0, 0, bounds.width, bounds.height)
            // The list takes the renderer off its renderer pane once a paint ends, so it has no peer and validate() would leave it
            // laid out for the last row painted.
            layOutTree(component)
            // Converts the mouse point to cell coordinates. For example, a point at y=130 in a
            // cell whose bounds start at y=120 is looked up at y=10 within the renderer.
            hovered = SwingUtilities.getDeepestComponentAt(component, e.x - bounds.x, e.y - bounds.y) as? ContainerAction
          }
          // Repaints only when the hovered button changes, not on every mouse move.
          if (renderer.buttonsController.hoveredButton != hovered) {
            renderer.buttonsController.hoveredButton = hovered
            list.repaint()
          }
        }
      })
      isOpaque = false
      setCellRenderer(renderer)
    }).align(Align.FILL)
  }

  // One instance paints every row. customizeComponent rewrites every cell's text, icon and
  // visibility on each call, so nothing carries over from the previously painted row.
  private inner class RecentDevcontainersListRenderer : SelectablePanel(), ListCellRenderer<Devcontainer> {
    private lateinit var containerStateIconCell: Cell<JLabel>
    private lateinit var containerIconCell: Cell<JLabel>
    private lateinit var presentableNameCell: Cell<JLabel>
    private lateinit var projectPathCell: Cell<JLabel>
    private lateinit var statusCell: Cell<JEditorPane>
    private lateinit var statusIconCell: Cell<JLabel>
    private lateinit var stopActionCell: Cell<ContainerAction>
    private lateinit var startActionCell: Cell<ContainerAction>
    private lateinit var deleteActionCell: Cell<ContainerAction>
    private lateinit var rebuildActionCell: Cell<ContainerAction>
    private lateinit var collectLogsCell: Cell<ContainerAction>
    /**
     * Shared by the mouse listeners, which set the hovered button, and by painting, which
     * highlights it.
     */
    val buttonsController = ButtonsController()

    init {
      selectionArc = 20
      layout = BorderLayout()
      background = WelcomeScreenUIManager.getMainAssociatedComponentBackground()

      val leftPanel = nonOpaquePanel {
        row {
          containerStateIconCell = label("").align(AlignY.TOP).customize(UnscaledGaps(right = 4))
          containerIconCell = label("").align(AlignY.TOP).customize(UnscaledGaps(top = 1, right = 8))
          presentableNameCell = label("").customize(UnscaledGaps(bottom = 4)).bold()
        }
        row {
          projectPathCell = label("projectPath").customize(UnscaledGaps(left = 8)).applyToComponent {
            font = JBFont.smallOrNewUiMedium()
            foreground = UIUtil.getLabelInfoForeground()
          }
        }
      }

      val rightPanel = nonOpaquePanel {
        row {
          statusCell = comment("").gap(RightGap.SMALL)
          statusIconCell = label("").gap(RightGap.SMALL)
          rebuildActionCell = cell(ContainerAction.Rebuild()).gap(RightGap.SMALL)
          stopActionCell = cell(ContainerAction.Stop()).gap(RightGap.SMALL)
          startActionCell = cell(ContainerAction.Start()).gap(RightGap.SMALL)
          deleteActionCell = cell(ContainerAction.Delete()).gap(RightGap.SMALL)
          collectLogsCell = cell(ContainerAction.CollectLogs()).gap(RightGap.SMALL)
        }
      }

      val mainPanel = nonOpaquePanel {
        row {
          cell(leftPanel).resizableColumn()
          cell(rightPanel)
        }
      }.withBorder(JBUI.Borders.empty(8))
      // Screen readers are given the inner panel's accessible context.
      accessibleContextProvider = mainPanel
      add(mainPanel, BorderLayout.CENTER)
    }

    inner class ButtonsController(var hoveredButton: ContainerAction? = null) {
      /**
       * Buttons show only on the selected row while it has no progress. Start shows only when the
       * container is stopped and Stop only when it is running. Collect logs needs a running
       * container and server support, Rebuild needs local build or git data, and Delete needs
       * neither. For example, a selected running container with git data shows Rebuild, Stop and
       * Delete, and Collect logs if supported.
       */
      fun customizeButtons(isSelected: Boolean, devcontainer: Devcontainer, hasProgressState: Boolean) {
        updateButtonStatus(rebuildActionCell, hasProgressState, isSelected, devcontainer.localBuildData != null || devcontainer.gitData != null)
        updateButtonStatus(deleteActionCell, hasProgressState, isSelected)
        updateButtonStatus(collectLogsCell, hasProgressState, isSelected, devcontainer.isRunning && DevcontainerOpenStrategy.create(dockerServer).canCollectLogs())
        updateButtonStatus(startActionCell, hasProgressState, isSelected, !devcontainer.isRunning)
        updateButtonStatus(stopActionCell, hasProgressState, isSelected, devcontainer.isRunning)
      }

      private fun updateButtonStatus(
        cell: Cell<ContainerAction>,
        hasProgressState: Boolean,
        isSelected: Boolean,
        canBeVisible: Boolean = true,
      ) {
        // A hidden button is never highlighted, even if it is the one last recorded as hovered.
        val visible = !hasProgressState && isSelected && canBeVisible
        cell.visible(visible)
        cell.component.setStatus(hoveredButton == cell.component && visible)
      }
    }

    private fun customizeComponent(devcontainer: Devcontainer, isSelected: Boolean) {
      val projectPath = devcontainer.workspacePath
      // Falls back to the Docker container name without its leading "/", then to "<unknown>".
      val presentableName = devcontainer.presentableName ?: devcontainer.agentContainer.containerName?.removePrefix("/") ?: "<unknown>"

      containerStateIconCell.component.icon = if (devcontainer.isRunning) DockerGatewayIcons.Started else DockerGatewayIcons.Defined
      projectPathCell.component.text = projectPath
      // The icon is looked up by the sanitized name prefixed with "/", so dev containers with the
      // same name get the same icon.
      containerIconCell.component.icon =
        RecentProjectsManagerBase.getInstanceEx().getProjectIcon(
          "/" + sanitizeFileName(presentableName),
          true,
          13)

      presentableNameCell.component.text = presentableName

      // A row in progress shows its progress text with a spinner. Otherwise it shows when the
      // container last started.
      val progressState = myContainersWithProgressState[devcontainer.containerId]
      buttonsController.customizeButtons(isSelected, devcontainer, progressState != null)
      if (progressState == null) {
        statusIconCell.visible(false)
        // Uses the state's startedAt time. If it is absent or fails to parse, the status text is
        // hidden.
        val creationDate = devcontainer.agentContainer.info?.state?.startedAt
        val statusMessage = creationDate?.parseDate()?.run { DateFormatUtil.formatPrettyDateTime(this) }

        if (statusMessage != null) {
          statusCell.visible(true)
          statusCell.component.text = DockerGatewayBundle.message("RecentDevcontainersSection.last.started", statusMessage)
        }
        else {
          statusCell.visible(false)
        }
      }
      else {
        statusCell.visible(true)
        statusIconCell.visible(true)
        statusCell.component.text = progressState
        statusIconCell.component.icon = AnimatedIcon.Default.INSTANCE
      }
    }

    override fun getListCellRendererComponent(
      list: JList<out Devcontainer>,
      devcontainer: Devcontainer,
      index: Int,
      isSelected: Boolean,
      cellHasFocus: Boolean,
    ): Component {
      // Unselected rows use the welcome screen background, so only the selected row stands out.
      selectionColor = if (isSelected) {
        UIUtil.getListSelectionBackground(true)
      }
      else {
        WelcomeScreenUIManager.getMainAssociatedComponentBackground()
      }

      customizeComponent(devcontainer, isSelected)
      // Returns the single shared renderer, now set up for this row.
      return this
    }
  }

}

/** Lays [component] and all within it out, as validate() does for a component that is shown. */
private fun layOutTree(component: Component) {
  // Each parent is laid out before its children, so the children receive their bounds before
  // laying out their own contents.
  component.doLayout()
  (component as? Container)?.components?.forEach(::layOutTree)
}

/** A time as the Docker engine writes it (RFC 3339, e.g. `2024-05-01T10:00:00.123456789Z`), or null when it is not one. */
private fun String.parseDate(): Date? = runCatching { Date.from(Instant.parse(this)) }.getOrNull()
