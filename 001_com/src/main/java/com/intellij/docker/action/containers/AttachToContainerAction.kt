/*
 * Lets the user attach to a running container's console in a dedicated tab. isEnabled allows the
 * action while the container runs and no attach tab has an open pipe. doPerformAction reuses or
 * creates that tab, awaits runtime.attach() through awaitOnIO, hands the resulting pipe to the tab
 * and then selects the tab's content.
 */
package com.intellij.docker.action.containers

import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.utils.awaitOnIO
import com.intellij.docker.view.details.DockerBuildLogTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.docker.view.details.container.DockerAttachToContainerTab
import com.intellij.docker.view.details.container.DockerContainerDashboardTab
import com.intellij.docker.view.details.container.DockerContainerLogTab
import com.intellij.openapi.actionSystem.AnActionEvent

class AttachToContainerAction : ContainerActionBase() {

  /**
   * Running is required first. With no tab manager yet, or no attach tab in it, attaching is
   * allowed. Otherwise it is allowed only once the existing tab's pipe is closed, so a live attach
   * session blocks a new one.
   */
  override fun isEnabled(runtime: DockerApplicationRuntime): Boolean {
    if (!runtime.isRunning) {
      return false
    }
    val tabManager = runtime.getTabManagerIfCreated()
    if (tabManager == null) {
      return true
    }
    val tab = tabManager.findTab { it is DockerAttachToContainerTab } as DockerAttachToContainerTab?
    if (tab == null) {
      return true
    }
    return tab.isPipeClosed()
  }

  override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerApplicationRuntime) {
    val tabManager = runtime.tabManager
    val tab = createOrGetTab(tabManager, runtime)
    // The content is captured before the attach is awaited, and after the pipe is attached it is
    // used to bring this tab to front.
    val content = tab.content

    val pipe = runtime.attach().awaitOnIO()
    tab.attachPipe(pipe)
    tabManager.selectContent(content)
  }

  companion object {
    /**
     * Returns the existing attach tab if there is one. Otherwise it builds a new one at the
     * computed index and adds it to the manager. For example, with a log tab and a dashboard tab
     * but no build log tab, index is 2.
     */
    private fun createOrGetTab(manager: DockerTabManager, runtime: DockerApplicationRuntime): DockerAttachToContainerTab {
      var tab = manager.findTab { it is DockerAttachToContainerTab } as DockerAttachToContainerTab?

      // the new tab's index is the number of existing log, build log and dashboard tabs
      var index = 0
      val logTag = manager.findTab { it is DockerContainerLogTab }
      val buildLogTab = manager.findTab { it is DockerBuildLogTab }
      val dashboardTab = manager.findTab { it is DockerContainerDashboardTab }
      if (logTag != null) {
        index++
      }
      if (buildLogTab != null) {
        index++
      }
      if (dashboardTab != null) {
        index++
      }
      // The index only matters when a new tab is created; an existing tab keeps its place.
      if (tab == null) {
        tab = DockerAttachToContainerTab(manager, runtime, index)
        manager.addTab(tab)
      }
      return tab
    }
  }
}
