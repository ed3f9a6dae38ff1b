/*
 * A per-session service that keeps one window handler per local-changes window of the protocol
 * model, keyed by window id. It also keeps the model's availability flag in step with whether the
 * project has active VCSs. Binding is launched on the UI thread within the service lifetime. Each
 * handler is added when its window appears and removed when that window's lifetime ends.
 */
package com.intellij.platform.vcs.backend.split

import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.rd.util.launchOnUi
import com.intellij.openapi.vcs.ProjectLevelVcsManager
import com.intellij.openapi.vcs.VcsListener
import com.jetbrains.rd.ide.model.localChangesModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rdserver.core.protocolModel

class BackendLocalChangesHost(private val session: ClientProjectSession) : LifetimedService() {
  companion object {
    fun getInstance(session: ClientProjectSession): BackendLocalChangesHost {
      // Throws with the session in the message if no service is registered for it.
      return checkNotNull(session.getService(BackendLocalChangesHost::class.java)) { "Can't find service for $session" }
    }
  }

  /**
   * An entry lives exactly as long as its window's lifetime.
   */
  private val handlers = mutableMapOf<Int, BackendLocalChangesWindowHandler>()

  init {
    serviceLifetime.launchOnUi {
      bindWithModel()
    }
  }

  fun bindWithModel() {
    session.protocolModel.localChangesModel.windows.view(serviceLifetime) { windowLifetime, _, windowModel ->
      val handler = BackendLocalChangesWindowHandler(session, windowLifetime, windowModel)
      handlers[windowModel.windowId] = handler

      windowLifetime.onTermination {
        // Removing an id that is no longer present raises an error rather than being ignored.
        handlers.remove(windowModel.windowId) ?: error("Handler not found: ${windowModel.windowId}")
      }
    }

    // The connection is tied to this service. Updates are queued with invokeLater instead of
    // running inside the listener.
    session.project.messageBus.connect(this).subscribe(ProjectLevelVcsManager.VCS_CONFIGURATION_CHANGED, VcsListener {
      invokeLater {
        updateAvailability()
      }
    })
    // Sets the initial value, so the flag is correct before any configuration change.
    updateAvailability()
  }

  private fun updateAvailability() {
    // A queued update can run after the session is disposed; it then does nothing.
    if (session.isDisposed) {
      return
    }
    val hasActiveVcss = ProjectLevelVcsManager.getInstance(session.project).hasActiveVcss()
    session.protocolModel.localChangesModel.isAvailable.set(hasActiveVcss)
  }

  /**
   * Returns null for unknown ids or closed windows.
   */
  fun getHandler(windowId: Int): BackendLocalChangesWindowHandler? = handlers[windowId]
}
