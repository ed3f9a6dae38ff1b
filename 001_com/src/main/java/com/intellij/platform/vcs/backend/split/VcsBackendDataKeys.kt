package com.intellij.platform.vcs.backend.split

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNode

object VcsBackendDataKeys {
  /**
   * What the client performing an action has selected in one of its Changes windows.
   */
  @JvmField
  val LOCAL_CHANGES_SELECTION: DataKey<LocalChangesSelection> = DataKey("Vcs.Backend.LocalChangesSelection")
}

/**
 * A selection in the Changes window [windowId] of a client's [session]: the ids of the selected nodes.
 */
class LocalChangesSelection(private val session: ClientProjectSession, private val windowId: Int, private val nodeIds: List<Int>) {
  /**
   * The handler of the window, while the session on [project] and the window last.
   */
  fun getHandler(project: Project): BackendLocalChangesWindowHandler? {
    if (session.project != project || session.isDisposed) return null
    return BackendLocalChangesHost.getInstance(session).getHandler(windowId)
  }

  fun getNodes(project: Project): List<ChangesBrowserNode<*>>? = getHandler(project)?.getNodes(nodeIds)
}
