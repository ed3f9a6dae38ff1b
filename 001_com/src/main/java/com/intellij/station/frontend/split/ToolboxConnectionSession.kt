/*
 * Reads typed Toolbox messages from one websocket and dispatches each by kind, wrapping the whole
 * session and each handled message in OpenTelemetry spans. Messages are handled one at a time in
 * arrival order, because consumeEach suspends on each handleMessage call. New links go to the
 * handler's connection loop unless a terminal status already exists. Problem reports become a
 * status with fix actions, are emitted to the progress handler, and may terminate or disconnect.
 * No-problem reports clear the status.
 */
package com.intellij.station.frontend.split

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.station.comms.common.api.TypedWebsocketClient
import com.intellij.station.comms.common.services.remoteDev.ClientToToolboxMessage
import com.intellij.station.comms.common.services.remoteDev.ToolboxToClientMessage
import io.opentelemetry.api.common.AttributeKey
import io.opentelemetry.api.trace.StatusCode
import java.net.URI
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

/**
 * Handles the messages Toolbox sends over one websocket connection.
 */
internal class ToolboxConnectionSession(
  private val ws: TypedWebsocketClient<ToolboxToClientMessage, ClientToToolboxMessage>,
  private val handler: ToolboxLinkHandler,
) {

  /**
   * Handles incoming messages until the channel closes, then closes the websocket.
   */
  suspend fun run() {
    val tracer = TelemetryManager.getTracer(STATION_FLOW)
    val spanName = "rdct.station.LinkHandler.ToolboxConnection"
    // A zero-length marker span records that the session began, separately from the long span that
    // stays open until the channel closes.
    tracer.spanBuilder("$spanName: started").startSpan().end()

    val span = tracer.spanBuilder(spanName).startSpan()
    try {
      span.makeCurrent().use {
        // consumeEach cancels the channel if handling throws, so one failing message ends the
        // session and the ws.close call below is skipped.
        ws.incomingMessages.consumeEach { message ->
          handleMessage(message)
        }
        if (logger.isDebugEnabled) {
          logger.debug("Closing the channel ${handler.link}")
        }
        ws.close()
      }
    }
    catch (t: Throwable) {
      // Control-flow exceptions are rethrown as they are, without marking the span as an error.
      rethrowControlFlowException(t)
      span.setStatus(StatusCode.ERROR)
      throw t
    }
    finally {
      // The session span is ended on normal completion and on every exception path.
      span.end()
    }
  }

  private suspend fun handleMessage(message: ToolboxToClientMessage) {
    when (message) {
      is ToolboxToClientMessage.NewLink -> {
        // ignore new link requests if we are already in a terminal state
        if (handler.progressHandler.terminalStatus.value != null) return
        logger.info("New connection link received: ${message.link}")
        val span = TelemetryManager.getTracer(STATION_FLOW)
          .spanBuilder("rdct.station.LinkHandler.received.new.link")
          .startSpan()
        try {
          span.makeCurrent().use {
            handler.linkConnectionLoop.newConnection(URI(message.link))
          }
        }
        catch (t: Throwable) {
          rethrowControlFlowException(t)
          span.setStatus(StatusCode.ERROR)
          throw t
        }
        finally {
          span.end()
        }
      }
      is ToolboxToClientMessage.ProblemReport -> {
        logger.info(message.toString())
        val span = TelemetryManager.getTracer(STATION_FLOW)
          .spanBuilder("rdct.station.LinkHandler.received.new.problem")
          .setAttribute(AttributeKey.stringKey("problemId"), message.problemId)
          .startSpan()
        try {
          span.makeCurrent().use {
            // Fatal takes precedence over canSolveItself: isFatal=true with canSolveItself=true
            // gives FatalError, false with true gives Progress, and false with false gives Error.
            val type = when {
              message.isFatal -> StatusType.FatalError
              message.canSolveItself -> StatusType.Progress
              else -> StatusType.Error
            }
            val resolvedMessage = StatusFromStation(
              message.problemDescription,
              type,
              message.problemId,
              getActionsWithFallback(message).mapIndexed { fixIndex, action ->
                Fix(action.text, action.isRepeatable) {
                  handler.toolboxConnectionScope.launch {
                    runFixAction(handler, message, fixIndex)
                  }
                }
              }
            )
            // The status is emitted before terminating or disconnecting, so collectors receive the
            // problem first.
            handler.progressHandler.statusReportedByStation.emit(resolvedMessage)
            if (message.isFatal) {
              logger.info("Fatal problem received: $message")
              handler.terminateToolboxConnection()
            }
            else if (message.seamlessReconnectImpossible) {
              logger.info("Seamless reconnect not possible: $message")
              handler.linkConnectionLoop.requestDisconnect(false)
            }
          }
        }
        catch (t: Throwable) {
          rethrowControlFlowException(t)
          span.setStatus(StatusCode.ERROR)
          throw t
        }
        finally {
          span.end()
        }
      }
      is ToolboxToClientMessage.NoProblemReport -> {
        logger.info(message.toString())
        val span = TelemetryManager.getTracer(STATION_FLOW)
          .spanBuilder("rdct.station.LinkHandler.received.no.problem")
          .startSpan()
        try {
          span.makeCurrent().use {
            // Emitting null clears any status previously reported by the station.
            handler.progressHandler.statusReportedByStation.emit(null)
          }
        }
        catch (t: Throwable) {
          rethrowControlFlowException(t)
          span.setStatus(StatusCode.ERROR)
          throw t
        }
        finally {
          span.end()
        }
      }
    }
  }
}
