/*
 * Publishes action data for a backend local-changes selection. It reads the project, the selection
 * and that selection's window handler from the snapshot, then exposes the handler's grouping
 * support. After that it exposes the selected Change objects and navigatables built from the
 * selected nodes' files. Each step returns early when its input is missing.
 */
package com.intellij.platform.vcs.backend.split

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot
import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.VcsDataKeys
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.ChangesUtil
import com.intellij.openapi.vcs.changes.ui.ChangesGroupingSupport
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rdserver.actions.BackendActionDataProvider

class BackendLocalChangesDataProvider : BackendActionDataProvider {
  override fun dataSnapshot(sink: DataSink, snapshot: DataSnapshot) {
    val project = snapshot[CommonDataKeys.PROJECT] ?: return
    val selection = snapshot[VcsBackendDataKeys.LOCAL_CHANGES_SELECTION] ?: return
    val handler = selection.getHandler(project) ?: return

    // This is set before the node checks, so grouping support stays available even when nothing is
    // selected.
    sink[ChangesGroupingSupport.KEY] = handler.groupingSupport

    val nodes = selection.getNodes(project) ?: return
    if (nodes.isEmpty()) return
    // Nodes whose user object is not a Change are dropped, so this array can be empty while nodes
    // is not.
    sink[VcsDataKeys.CHANGES] = nodes.mapNotNull { it.userObject as? Change }.toTypedArray()
    // These are computed only when a consumer asks for them.
    sink.lazy(CommonDataKeys.NAVIGATABLE_ARRAY) {
      ChangesUtil.getNavigatableArray(project, nodes.mapNotNull {
        // A Change and a FilePath give their virtualFile, and a VirtualFile is used as is; any
        // other object is skipped.
        when (val data = it.userObject) {
          is Change -> data.virtualFile
          is VirtualFile -> data
          is FilePath -> data.virtualFile
          else -> null
        }
      })
    }
  }
}
