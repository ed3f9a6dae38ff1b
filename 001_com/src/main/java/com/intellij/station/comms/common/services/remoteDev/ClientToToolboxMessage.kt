package com.intellij.station.comms.common.services.remoteDev

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** What the thin client sends the launcher app over [ClientRemoteConnectionService]. */
@Serializable
sealed interface ClientToToolboxMessage {
  /** Asks for a link to the backend of [environmentId]; sent again whenever the client needs a new link. */
  @Serializable
  @SerialName("connectionRequest")
  data class ConnectionRequest(val pluginId: String, val environmentId: String, val targetIde: String?) : ClientToToolboxMessage

  /** Runs the fix [actionIndex] of the problem [problemId]'s actions. */
  @Serializable
  @SerialName("fixProblem")
  data class FixProblemRequest(val problemId: String, val actionIndex: Int) : ClientToToolboxMessage
}
