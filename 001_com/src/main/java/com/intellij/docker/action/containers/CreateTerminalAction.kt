/*
 * Starts a shell in a running container and shows it in a new tab of the container's tab manager.
 */
package com.intellij.docker.action.containers

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.utils.awaitOnIO
import com.intellij.docker.view.details.DockerLoggingHandlerTab
import com.intellij.openapi.actionSystem.AnActionEvent

/** Opens a terminal tab running a shell in the selected container; enabled while it runs. */
class CreateTerminalAction : ContainerActionBase() {
  override fun isEnabled(runtime: DockerApplicationRuntime): Boolean = runtime.isRunning

  override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerApplicationRuntime) {
    // The exec call is awaited on the IO dispatcher.
    val pipe = runtime.exec("/bin/sh", false).awaitOnIO()
    val tabManager = runtime.tabManager
    val tab = DockerLoggingHandlerTab.Piped(tabManager, runtime, DockerBundle.messagePointer("DockerContainerDashboardTab.button.terminal"))
    tabManager.addTab(tab)
    // The tab is added before the pipe is attached, and it is selected last so that it comes to
    // the front.
    tab.attachPipe(pipe)
    tabManager.selectContent(tab.content)
  }
}
