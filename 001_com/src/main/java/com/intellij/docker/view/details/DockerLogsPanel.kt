/*
 * Shows a log view in a Swing panel with a preferred size of 500×200 that can be pointed at
 * another logging handler at any time. setLoggingHandler puts a RemoveHandlerOnDisposePanel for
 * the new handler in the center, then replaceToolbar builds a toolbar on the east side from that
 * handler's console actions. The handler, the wrapped console, the toolbar component and its
 * action group are fields that change together on each swap. The previous handler is disposed only
 * after the new one is installed.
 */
package com.intellij.docker.view.details

import com.intellij.execution.ui.ConsoleView
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.util.Disposer
import com.intellij.remoteServer.impl.runtime.log.LoggingHandlerBase
import java.awt.BorderLayout
import java.awt.Dimension
import javax.swing.JComponent
import javax.swing.JPanel
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
@ApiStatus.Internal
class DockerLogsPanel {
  private var myHandler: LoggingHandlerBase? = null
  private var myWrappedConsole: RemoveHandlerOnDisposePanel? = null
  private var myLogToolbar: JComponent? = null

  private var myToolbarActions: ActionGroup? = null

  val mainPanel: JPanel
  get

  val toolbarActions get() = myToolbarActions

  init {
    mainPanel = object : JPanel(BorderLayout()) {}.apply { preferredSize = Dimension(500, 200) }
  }

  /**
   * Returns false and changes nothing when given the handler already shown (compared with ==);
   * otherwise it swaps the view and returns true.
   */
  fun setLoggingHandler(handler: LoggingHandlerBase): Boolean {
    if (this.myHandler == handler) return false

    val oldHandler = this.myHandler
    this.myHandler = handler

    if (myWrappedConsole != null) {
      mainPanel.remove(myWrappedConsole!!)
      myWrappedConsole = null
    }

    val panel = RemoveHandlerOnDisposePanel(handler)
    mainPanel.add(panel, BorderLayout.CENTER)
    myWrappedConsole = panel

    replaceToolbar()

    mainPanel.revalidate()

    // By this point the old handler's panel has already been removed from mainPanel and replaced,
    // so disposing it cannot leave its component on screen.
    if (oldHandler != null) {
      Disposer.dispose(oldHandler)
    }
    return true
  }

  private fun replaceToolbar() {
    if (myLogToolbar != null) {
      mainPanel.remove(myLogToolbar!!)
      myLogToolbar = null
    }
    val handler = this.myHandler
    if (handler != null) {
      val group = createToolbarActionGroup(handler)
      // The third argument false asks the action manager for a vertical toolbar, which suits the
      // EAST slot.
      val toolbar = ActionManager.getInstance().createActionToolbar(LOG_TOOLBAR_PLACE, group, false)
      // Actions take their data context from the handler's component rather than from the toolbar
      // itself.
      toolbar.setTargetComponent(handler.component);

      val component = toolbar.component
      mainPanel.add(component, BorderLayout.EAST)
      myLogToolbar = component
      myToolbarActions = group
    }
  }

  companion object {

    const val LOG_TOOLBAR_PLACE = "DockerLogsPanel#Toolbar"

    private fun createToolbarActionGroup(loggingHandler: LoggingHandlerBase): ActionGroup {
      val toolbarActions = getToolbarActions(loggingHandler)
      val result = DefaultActionGroup()
      for (next in toolbarActions) {
        result.add(next)
      }
      return result
    }

    private fun getToolbarActions(loggingHandler: LoggingHandlerBase): Array<AnAction> {
      val result: Array<AnAction>
      // Only DockerConsoleHolder handlers contribute actions, namely their console's own actions;
      // any other handler gets an empty array, and so an empty toolbar.
      if (loggingHandler is DockerConsoleHolder) {
        val docker = loggingHandler
        val console: ConsoleView = docker.getConsole()
        result = console.createConsoleActions()
      }
      else {
        result = AnAction.EMPTY_ARRAY
      }
      return result
    }
  }
}
