package com.intellij.station.comms.common.services.remoteDev

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** What the launcher app sends the thin client over [ClientRemoteConnectionService]. */
@Serializable
sealed interface ToolboxToClientMessage {
  /** A link to connect the client to its backend with. */
  @Serializable
  @SerialName("newLink")
  data class NewLink(val link: String) : ToolboxToClientMessage

  /** A problem of the environment, with the fixes the launcher app can run for it. */
  @Serializable
  @SerialName("problem")
  data class ProblemReport(
    val problemId: String,
    val problemDescription: String,
    val isFatal: Boolean,
    val canSolveItself: Boolean,
    val seamlessReconnectImpossible: Boolean,
    val actions: List<ProblemAction> = emptyList(),
  ) : ToolboxToClientMessage

  @Serializable
  data class ProblemAction(val text: String, val isRepeatable: Boolean)

  /** The problem reported last is gone. */
  @Serializable
  @SerialName("noProblem")
  data object NoProblemReport : ToolboxToClientMessage
}
