package com.intellij.docker.view.details.container

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.agent.pipe.DockerLogPipe
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerDeferredRuntime.Companion.deploymentTask
import com.intellij.docker.runtimes.DockerRuntime.Companion.deferredRuntime
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.docker.settings.DockerConsoleSettings
import com.intellij.docker.view.details.DockerLoggingHandlerTab
import com.intellij.docker.view.details.DockerTabManager
import java.util.concurrent.CompletableFuture

class DockerContainerLogTab(
  tabManager: DockerTabManager,
  runtime: DockerApplicationRuntime,
  preferredPosition: Int? = null
) : DockerLoggingHandlerTab.Piped.SelfSufficient<DockerLogPipe>(
  tabManager,
  runtime,
  DockerBundle.messagePointer("ContainerLogTab.title"),
  false,
  preferredPosition
) {

  private var myLastAgentContainerId: String = runtime.agentContainer.containerId

  override val makeFocusOnPipeChanged: Boolean
    get() {
      val deferredRuntime = runtime.deferredRuntime
      // A deferred runtime without a deployment configuration, or one needing attach, never moves
      // focus on a pipe change.
      if (deferredRuntime != null) {
        val configuration = deferredRuntime.deploymentTask?.configuration as DockerDeploymentConfiguration? ?: return false
        if (configuration.isAttachToContainerNeeded) return false
      }
      // This is true when the id differs from the last one seen. The new id is stored, so a
      // later call with that same id gives false.
      val runtimeIdChanged = myLastAgentContainerId != runtime.agentContainer.containerId
      if (runtimeIdChanged) {
        myLastAgentContainerId = runtime.agentContainer.containerId
      }
      return runtimeIdChanged
    }

  /**
   * The folding flag is read from the console settings each time a pipe is produced.
   */
  override fun producePipe(): CompletableFuture<DockerLogPipe> = runtime.showLog(mySettings.enableFoldingForLogConsole, LOG_TAIL)

  private val mySettings = DockerConsoleSettings.getInstance()
}

/** The lines of a container's log shown when its log tab opens. */
private const val LOG_TAIL = 5000
