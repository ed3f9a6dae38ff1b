/*
 * Builds the multistage Gateway wizard for deploying a devcontainer. It adds a setup stage when
 * the server is unknown, a building stage when requested, and an optional project-locating panel
 * behind a registry flag. All of these share one DevcontainerDeployContext inside a
 * MultistagePanelContainer, which calls this view back when the user finishes or goes back.
 */
package com.intellij.clouds.docker.gateway.ui

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.GatewayUiUtils
import com.intellij.clouds.docker.gateway.ui.stages.DevcontainerLocateRemoteProjectPanel
import com.intellij.clouds.docker.gateway.ui.stages.build.DevcontainerBuildingStagePanel
import com.intellij.clouds.docker.gateway.ui.stages.setup.DevcontainerSetupBuildContextStagePanel
import com.intellij.clouds.docker.gateway.ui.stages.setup.DevcontainerSetupBuildContextStagePanel.BuildSource.LOCAL_PROJECT
import com.intellij.clouds.docker.gateway.ui.stages.setup.DevcontainerSetupBuildContextStagePanel.BuildSource.VCS_PROJECT
import com.intellij.docker.agent.util.safeCatching
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.registry.Registry
import com.intellij.remoteDev.hostStatus.UnattendedHostStatus
import com.jetbrains.gateway.api.GatewayConnectionHandle
import com.jetbrains.gateway.api.GatewayConnectorView
import com.jetbrains.gateway.api.GatewayUI
import com.jetbrains.gateway.welcomeScreen.WELCOME_SCREEN_SELECT_TAB_TOPIC
import com.jetbrains.gateway.welcomeScreen.MultistagePanel
import com.jetbrains.gateway.welcomeScreen.MultistagePanelContainer
import com.jetbrains.gateway.welcomeScreen.MultistagePanelDelegate
import com.jetbrains.gateway.welcomeScreen.WelcomeScreenTabSelectionListener
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.coroutines.launch
import javax.swing.JComponent
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DevcontainerDeployView(
  private val project: Project?,
  private val lifetime: Lifetime,
  private val context: DevcontainerDeployContext,
  private val withBuildingStage: Boolean = project == null,
  private val onDone: (GatewayConnectionHandle, UnattendedHostStatus) -> Unit = { h, s -> }
) : GatewayConnectorView, MultistagePanelDelegate<DevcontainerDeployContext> {
  companion object {
    private val logger = Logger.getInstance(DevcontainerDeployView::class.java)
  }

  override val component: JComponent

  init {
    // When the server is already known, the setup stage is skipped, and the building stage
    // receives true as its last argument.
    val needsSetupStage = !context.isServerKnown
    val panels = buildList<MultistagePanel<DevcontainerDeployContext>> {
      if (needsSetupStage) add(
        DevcontainerSetupBuildContextStagePanel(lifetime, project, when {
          // Git data takes precedence over local sources; if neither is set, the setup panel gets
          // a null build source.
          context.gitData != null -> VCS_PROJECT
          context.buildFromLocalSources != null -> LOCAL_PROJECT
          else -> null
        })
      )
      if (withBuildingStage) {
        add(DevcontainerBuildingStagePanel(project, this@DevcontainerDeployView, lifetime, !needsSetupStage))
      }
    } + additionalPanels()

    component = MultistagePanelContainer<DevcontainerDeployContext>(panels, context, this)
  }

  private fun additionalPanels(): List<MultistagePanel<DevcontainerDeployContext>> {
    // The extra panel appears only when both conditions hold; for example, with the flag on but a
    // project given (so withBuildingStage is false by default), the list is empty.
    return when (Registry.`is`("devcontainers.use.separate.project.panel") && withBuildingStage) {
      // The disposable is nested in the view's lifetime, so the panel is disposed when that
      // lifetime ends.
      true -> listOf(DevcontainerLocateRemoteProjectPanel(lifetime.createNestedDisposable()))
      else -> listOf()
    }
  }

  override fun onMultistagePanelDone(context: DevcontainerDeployContext) {
    GatewayUiUtils.closeDialogOrResetWelcomeScreen()
    // With a building stage, the stages must already have produced a devcontainer; without one it
    // must still be null. Otherwise check throws IllegalStateException.
    if (withBuildingStage) {
      check(context.devcontainer != null)
      connectToDevcontainer(context)
    }
    else {
      check(context.devcontainer == null)
      createDevcontainerAndConnect(context)
    }
  }

  private fun connectToDevcontainer(context: DevcontainerDeployContext) {
    // The coroutine runs on Lifetime.Eternal, so connecting is not cancelled with the view's
    // lifetime, and it carries the current modality. Failures are only logged as warnings.
    Lifetime.Eternal.launch(ModalityState.current().asContextElement()) {
      safeCatching {
        context.strategy.connectToDevcontainer(context, onDone)
      }.onFailure {
        logger.warn(it)
      }
    }
  }

  private fun createDevcontainerAndConnect(context: DevcontainerDeployContext) {
    // This holds under the default withBuildingStage, because that path is taken only when a
    // project was passed in.
    check(project != null)
    Lifetime.Eternal.launch(ModalityState.current().asContextElement()) {
      safeCatching {
        context.strategy.createAndConnect(project, context, onDone)
      }.onFailure {
        logger.warn(it)
      }
    }
  }

  override fun onMultistagePanelBack(context: DevcontainerDeployContext) {
    GatewayUI.getInstance().reset()

    // The recent-connections tab is reselected only when Gateway remembers a last connector, and
    // only after the UI reset.
    val lastConnectorId = GatewayUI.getInstance().lastConnectorId
    if (lastConnectorId != null) {
      val syncPublisher =
        ApplicationManager.getApplication().messageBus.syncPublisher<WelcomeScreenTabSelectionListener>(
          WELCOME_SCREEN_SELECT_TAB_TOPIC
        )
      syncPublisher.selectRecentConnectionsTab(lastConnectorId)
    }
  }

}
