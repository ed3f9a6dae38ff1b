package com.intellij.platform.vcs.backend.split

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNode
import com.intellij.openapi.vcs.changes.ui.ChangesGroupingSupport
import com.jetbrains.rd.ide.model.LocalChangesWindowModel
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * The backend side of one Changes window of a client, for as long as [lifetime] lasts: the window's grouping and the
 * nodes of its tree.
 */
class BackendLocalChangesWindowHandler(
  session: ClientProjectSession,
  private val lifetime: Lifetime,
  private val model: LocalChangesWindowModel,
) {
  val groupingSupport: ChangesGroupingSupport = ChangesGroupingSupport(session.project)

  /**
   * The window's nodes of [nodeIds]; ids of nodes the window no longer shows are skipped.
   */
  fun getNodes(nodeIds: List<Int>): List<ChangesBrowserNode<*>> =
    if (lifetime.isAlive) nodeIds.mapNotNull { model.nodes[it] } else emptyList()
}
