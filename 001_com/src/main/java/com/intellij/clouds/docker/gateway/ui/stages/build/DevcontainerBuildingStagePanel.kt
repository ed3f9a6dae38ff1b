/*
 * The wizard stage that builds the dev container and then moves on. Each entry opens a nested
 * lifetime, replaces the panel with a new terminal fed by a fresh TTY pipe, and launches the build
 * in that lifetime. On success it calls controls.next() on the event thread. On failure it logs
 * the error and prints it to the terminal, and the stage stays put. Leaving terminates the
 * lifetime, which ends a build that is still running.
 */
package com.intellij.clouds.docker.gateway.ui.stages.build

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.build.createDevcontainer
import com.intellij.clouds.docker.gateway.build.createDevcontainerAndFinalizeGatewayContextPreparation
import com.intellij.clouds.docker.gateway.effectiveConfig
import com.intellij.clouds.docker.gateway.isGatewayMode
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.ui.utils.createTerminal
import com.intellij.docker.utils.makeTerminalPipeWithTty
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.gateway.welcomeScreen.MultistagePanel
import com.jetbrains.gateway.welcomeScreen.MultistagePanelControls
import com.jetbrains.gateway.welcomeScreen.MultistagePanelDelegate
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.threading.coroutines.launch
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

private val logger = logger<DevcontainerBuildingStagePanel>()

/**
 * Builds the dev container the context describes on its Docker connection, the build's terminal output shown, and goes on
 * once the dev container exists; in Gateway mode the worker is deployed into it too. A failed build stays shown with its
 * error. The wizard's Back leaves it (through the view, its [delegate], where it is the first stage: [isServerKnown]).
 */
@ApiStatus.Internal
class DevcontainerBuildingStagePanel(
  private val project: Project?,
  delegate: MultistagePanelDelegate<DevcontainerDeployContext>,
  private val lifetime: Lifetime,
  isServerKnown: Boolean,
) : MultistagePanel<DevcontainerDeployContext> {
  // The lifetime of the current entry; null while the stage is not shown.
  private var myLifetime: LifetimeDefinition? = null

  override val component: JComponent = JPanel(BorderLayout())

  override fun onEnter(context: DevcontainerDeployContext, controls: MultistagePanelControls) {
    // Nested in the panel's lifetime, so ending either the stage or the wizard stops this entry's
    // work.
    val lifetime = lifetime.createNested().also { myLifetime = it }
    val project = project ?: ProjectManager.getInstance().defaultProject
    // The terminal title names the local devcontainer.json, else the remote model path, else the
    // Git URL; with none of these, the name is empty.
    val presentableName = context.buildFromLocalSources?.modelFile?.toString() ?: context.buildFromRemoteSources?.remoteModelPath ?: context.gitData?.url
    val pipe = makeTerminalPipeWithTty()
    // The previous entry's terminal is removed, so only one terminal is ever shown.
    component.removeAll()
    component.add(createTerminal(pipe, DockerGatewayBundle.message("Devcontainer.build.progress.title", presentableName.orEmpty()), project).component)
    lifetime.launch {
      safeCatching {
        withContext(pipe.tty) {
          val runtime = DockerServerRuntimesManager.getInstance(project).getServerRuntime(context.effectiveConfig)
          // Waits for the Docker connection to be up before its agent is used.
          runtime.connectIfNeeded().await()
          // Gateway mode also finishes preparing the Gateway context. Both branches get the
          // constructor's project, which may be null, not the default project used for the
          // terminal.
          if (context.isGatewayMode()) context.createDevcontainerAndFinalizeGatewayContextPreparation(runtime.agent, this@DevcontainerBuildingStagePanel.project)
          else context.createDevcontainer(runtime.agent, this@DevcontainerBuildingStagePanel.project)
        }
      }.onSuccess {
        // The wizard is advanced only on the event thread.
        withContext(Dispatchers.EDT) { controls.next() }
      }.onFailure {
        logger.warn(it)
        // Next is never called on this path, so the error stays visible until the user goes Back.
        pipe.tty.printError(it.message ?: it.toString())
      }
    }
  }

  override fun onLeave() {
    myLifetime?.terminate()
    myLifetime = null
  }
}
