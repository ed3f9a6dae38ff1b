package com.intellij.station.frontend.split

import org.jetbrains.annotations.Nls

enum class StatusType { Progress, Error, FatalError }

/** A fix the user can run for a status: [action] runs it. */
class Fix(val text: @Nls String, val isRepeatable: Boolean, val action: () -> Unit)

/** A status of the link session that the client shows; [problemId] names the launcher app's problem it comes from. */
data class StatusFromStation(val description: @Nls String, val type: StatusType, val problemId: String?, val fixes: List<Fix>)

/** The state of the websocket to the launcher app; [Error.isPermanent] when retrying cannot help. */
sealed interface StationConnectionStatus {
  data object Connecting : StationConnectionStatus
  data object Connected : StationConnectionStatus
  data class Error(val message: @Nls String, val isPermanent: Boolean) : StationConnectionStatus
}
