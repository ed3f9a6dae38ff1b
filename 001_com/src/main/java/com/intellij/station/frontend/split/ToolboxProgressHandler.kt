package com.intellij.station.frontend.split

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import org.jetbrains.annotations.Nls

/**
 * The progress of one link session: what the launcher app reports and the state of the websocket to it make up the
 * [status] the client shows; a fatal status, or the end of the connection, is the session's [terminalStatus].
 */
internal class ToolboxProgressHandler(private val lifetime: LifetimeDefinition, private val link: ToolboxLink) {
  val stationConnectionStatus = MutableStateFlow<StationConnectionStatus>(StationConnectionStatus.Connecting)
  val statusReportedByStation = MutableStateFlow<StatusFromStation?>(null)

  private val shown = MutableStateFlow<StatusFromStation?>(null)
  val status: StateFlow<StatusFromStation?> = shown

  private val terminal = MutableStateFlow<StatusFromStation?>(null)
  val terminalStatus: StateFlow<StatusFromStation?> = terminal

  suspend fun trackConnectionProgress() {
    combine(stationConnectionStatus, statusReportedByStation) { connection, reported -> reported ?: connection.toStatus() }
      .collect { status ->
        shown.value = status
        if (status?.type == StatusType.FatalError) terminal.compareAndSet(null, status)
      }
  }

  fun onConnectionTerminated(message: @Nls String) {
    logger.info("The link session of $link is terminated: $message")
    terminal.compareAndSet(null, StatusFromStation(message, StatusType.FatalError, null, emptyList()))
  }

  /** Ends the session: the client may exit once nothing else keeps it. */
  fun closeClient() {
    onConnectionTerminated(StationFrontendSplitBundle.message("station.progress.closed"))
    lifetime.terminate()
  }

  private fun StationConnectionStatus.toStatus(): StatusFromStation? = when (this) {
    StationConnectionStatus.Connected -> null
    StationConnectionStatus.Connecting ->
      StatusFromStation(StationFrontendSplitBundle.message("station.progress.connecting"), StatusType.Progress, null, emptyList())
    is StationConnectionStatus.Error ->
      StatusFromStation(message, if (isPermanent) StatusType.Error else StatusType.Progress, null, emptyList())
  }
}

/** Carries a session's [ToolboxProgressHandler] in the context of its connection loop. */
internal class ToolboxProgressHandlerElement(val progressHandler: ToolboxProgressHandler)
  : AbstractCoroutineContextElement(ToolboxProgressHandlerElement) {
  companion object Key : CoroutineContext.Key<ToolboxProgressHandlerElement>
}
