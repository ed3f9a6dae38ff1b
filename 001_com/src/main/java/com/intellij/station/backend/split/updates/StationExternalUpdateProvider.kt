/*
 * Turns the update state held by IdeUpdatesService into the platform's ExternalUpdateState, both
 * as a one-off snapshot and as a live flow. Each converted state carries an icon and an action
 * bound to the update's full name, and the actions differ by stage: available, downloading or
 * ready to install. Every action's update re-reads the service's current state, so an action made
 * for an earlier stage hides once the state moves on. The available action starts the update
 * through the service, and the ready action exits the application.
 */
package com.intellij.station.backend.split.updates

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.ExternalUpdateProvider
import com.intellij.ide.ExternalUpdateState
import com.intellij.ide.IdeUpdateInfo
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.station.backend.split.StationBackendSplitBundle.message
import com.intellij.station.backend.split.icons.StationBackendSplitIcons
import com.intellij.station.backend.split.icons.updatePillIcon
import com.intellij.station.comms.common.updates.IdeUpdatesResponse
import com.intellij.station.core.services.IdeUpdatesService
import com.intellij.ui.AnimatedIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.StateFlow

class StationExternalUpdateProvider(private val coroutineScope: CoroutineScope) : ExternalUpdateProvider {

  /**
   * The service is looked up once, at construction; if it is missing the constructor throws, and
   * the message names the class loader and current client to help trace the lookup.
   */
  private val service = ApplicationManager.getApplication().getService(IdeUpdatesService::class.java)
                        ?: throw RuntimeException("Cannot find service ${IdeUpdatesService::class.java.name} " +
                                                  "(classloader=${IdeUpdatesService::class.java.classLoader}, client=${ClientId.currentOrNull})")

  override fun getUpdatesState(): ExternalUpdateState {
    return convert(service.updateState.value)
  }

  /**
   * Each call builds a new flow started eagerly in coroutineScope, so it keeps collecting until
   * that scope ends; seeding it with the converted current value gives collectors a state at once.
   */
  override fun getUpdatesStateFlow(): StateFlow<ExternalUpdateState> {
    return service.updateState
      .map { convert(it) }
      .stateIn(coroutineScope, SharingStarted.Eagerly, convert(service.updateState.value))
  }

  override fun runUpdate() {
    service.runUpdate()
  }

  /**
   * A failed update is shown as no updates, so the widget shows nothing instead of an error; every
   * call creates fresh action instances.
   */
  private fun convert(response: IdeUpdatesResponse): ExternalUpdateState = when (response) {
    is IdeUpdatesResponse.NoUpdates -> ExternalUpdateState.NoUpdates
    is IdeUpdatesResponse.UpdateFailed -> ExternalUpdateState.NoUpdates
    is IdeUpdatesResponse.UpdateAvailable -> ExternalUpdateState.Available(
      IdeUpdateInfo(icon = updatePillIcon(message("station.update.widget.update")), action = RunUpdateAction(response.updateInfo.fullName))
    )
    is IdeUpdatesResponse.UpdateDownloading -> ExternalUpdateState.Downloading(
      IdeUpdateInfo(icon = AnimatedIcon.Default.INSTANCE, action = IsDownloadingAction(response.updateInfo.fullName))
    )
    is IdeUpdatesResponse.UpdateReadyToInstall -> ExternalUpdateState.ReadyToInstall(
      IdeUpdateInfo(icon = updatePillIcon(message("station.update.widget.update.ready")), action = SwitchAction(response.updateInfo.fullName))
    )
  }

  private inner class SwitchAction(private val versionName: String)
    : AnAction({ message("station.switch.to.new.version.action", versionName) }, StationBackendSplitIcons.IdeUpdate) {
    override fun getActionUpdateThread() = ActionUpdateThread.BGT

    override fun actionPerformed(e: AnActionEvent) {
      // The arguments mean not forced, exit already confirmed, and no restart.
      ApplicationManager.getApplication().exit(false, true, false)
    }

    override fun update(e: AnActionEvent) {
      // Shown only while the service still reports ready-to-install, since this instance may
      // outlive the state it was built for.
      e.presentation.isEnabledAndVisible = service.updateState.value is IdeUpdatesResponse.UpdateReadyToInstall
    }
  }

  private inner class IsDownloadingAction(private val versionName: String)
    : AnAction({ message("station.new.version.downloading.action", versionName) }, StationBackendSplitIcons.IdeUpdate) {
    override fun getActionUpdateThread() = ActionUpdateThread.BGT

    override fun actionPerformed(e: AnActionEvent) {
    }

    override fun update(e: AnActionEvent) {
      // Always disabled, so while downloading it serves only as a visible status line.
      e.presentation.isEnabled = false
      e.presentation.isVisible = service.updateState.value is IdeUpdatesResponse.UpdateDownloading
    }
  }

  private inner class RunUpdateAction(private val versionName: String)
    : AnAction({ message("station.download.ide.update.action", versionName) }, StationBackendSplitIcons.IdeUpdate) {
    override fun getActionUpdateThread() = ActionUpdateThread.BGT

    override fun actionPerformed(e: AnActionEvent) {
      // Goes through the provider's runUpdate, which hands off to the service.
      runUpdate()
    }

    override fun update(e: AnActionEvent) {
      e.presentation.isEnabledAndVisible = service.updateState.value is IdeUpdatesResponse.UpdateAvailable
    }
  }
}
