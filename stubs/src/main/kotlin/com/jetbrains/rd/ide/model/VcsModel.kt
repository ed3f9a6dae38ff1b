// Stand-in for the remote-development protocol model of VCS: the calls the frontend makes to the backend.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdCall

data class VcsGutterMarkerId(val id: Long, val documentId: String)

class VcsModel {
  val getVcsGutterMarkerOldContent = RdCall<VcsGutterMarkerId, String?>()
  val getFoldingDescription = RdCall<DiffFoldingDescriptionRequest, DiffFoldingDescription?>()
}

/** The protocol's root model of a session. */
class IdeRootModel {
  val vcs = VcsModel()
}

val IdeRootModel.vcsModel: VcsModel get() = vcs
