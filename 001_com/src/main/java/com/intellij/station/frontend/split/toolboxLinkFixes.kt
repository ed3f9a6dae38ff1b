/*
 * Turns a fix the user picks on a problem the launcher app reported into the next request. An
 * index inside the problem's own actions becomes a fix request for that problem, and any other
 * index asks for a fresh link. The two factories at the end build suspend senders that write those
 * requests to a websocket.
 */
package com.intellij.station.frontend.split

import com.intellij.station.comms.common.api.TypedWebsocketClient
import com.intellij.station.comms.common.services.remoteDev.ClientToToolboxMessage
import com.intellij.station.comms.common.services.remoteDev.ToolboxToClientMessage

/** The problem's own fixes; a problem with none can be retried by asking for a new link. */
internal fun getActionsWithFallback(message: ToolboxToClientMessage.ProblemReport): List<ToolboxToClientMessage.ProblemAction> =
  message.actions.ifEmpty { listOf(ToolboxToClientMessage.ProblemAction(StationFrontendSplitBundle.message("station.progress.fix.retry"), true)) }

/**
 * When a problem has no actions, the retry that getActionsWithFallback adds sits at index 0. Index
 * 0 is not below an actions size of 0, so choosing it requests a new link.
 */
internal suspend fun runFixAction(handler: ToolboxLinkHandler, message: ToolboxToClientMessage.ProblemReport, fixIndex: Int) {
  if (fixIndex < message.actions.size) emitFixProblemRequest(handler, message, fixIndex) else requestLink(handler)
}

internal suspend fun requestLink(handler: ToolboxLinkHandler) {
  logger.info("Requesting a new link for ${handler.link}")
  emitLinkRefresh(handler)
}

/**
 * The problem and the chosen index arrive as one pair and are destructured here. The request
 * carries the problem's id, not the whole report.
 */
internal fun fixProblemAction(
  ws: TypedWebsocketClient<ToolboxToClientMessage, ClientToToolboxMessage>,
): suspend (Pair<ToolboxToClientMessage.ProblemReport, Int>) -> Unit = { (problem, fixIndex) ->
  ws.send(ClientToToolboxMessage.FixProblemRequest(problem.problemId, fixIndex))
}

/**
 * The connection request is built from the session's own link, so a refresh names the same plugin,
 * environment and target IDE.
 */
internal fun linkRefreshAction(
  handler: ToolboxLinkHandler,
  ws: TypedWebsocketClient<ToolboxToClientMessage, ClientToToolboxMessage>,
): suspend (Unit) -> Unit = {
  ws.send(ClientToToolboxMessage.ConnectionRequest(handler.link.pluginId, handler.link.environmentId, handler.link.targetIde))
}
