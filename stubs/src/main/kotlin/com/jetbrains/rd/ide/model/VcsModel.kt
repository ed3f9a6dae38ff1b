// Stand-in for the remote-development protocol model of VCS: the calls the frontend makes to the backend, and the Changes windows it shows.
package com.jetbrains.rd.ide.model

import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNode
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap

data class VcsGutterMarkerId(val id: Long, val documentId: String)

class VcsModel {
  val getVcsGutterMarkerOldContent = RdCall<VcsGutterMarkerId, String?>()
  val getFoldingDescription = RdCall<DiffFoldingDescriptionRequest, DiffFoldingDescription?>()
}

/** The Changes windows a client shows, and whether the backend has local changes to show (a VCS is active). */
class LocalChangesModel {
  val windows = ViewableMap<Int, LocalChangesWindowModel>()
  val isAvailable: IProperty<Boolean> = Property(false)
}

/** One Changes window of a client: the nodes of its tree by id. The host is not split, so they are the tree's own nodes. */
class LocalChangesWindowModel(val windowId: Int) {
  val nodes = ViewableMap<Int, ChangesBrowserNode<*>>()
}

/** The protocol's root model of a session. */
class IdeRootModel {
  val vcs = VcsModel()
  val localChanges = LocalChangesModel()
}

val IdeRootModel.vcsModel: VcsModel get() = vcs

val IdeRootModel.localChangesModel: LocalChangesModel get() = localChanges
