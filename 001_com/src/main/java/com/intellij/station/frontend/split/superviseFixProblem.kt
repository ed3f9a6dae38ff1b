/*
 * Consumes fix-problem requests, which emitFixProblemRequest publishes, and runs fixProblemAction
 * over the websocket for each one.
 */
package com.intellij.station.frontend.split

import com.intellij.station.comms.common.api.TypedWebsocketClient
import com.intellij.station.comms.common.services.remoteDev.ClientToToolboxMessage
import com.intellij.station.comms.common.services.remoteDev.ToolboxToClientMessage
import kotlinx.coroutines.flow.collectLatest

internal suspend fun superviseFixProblem(handler: ToolboxLinkHandler, ws: TypedWebsocketClient<ToolboxToClientMessage, ClientToToolboxMessage>) {
    // collectLatest cancels an action still in progress when a newer request arrives, so only the
    // latest fix keeps running.
    handler.fixProblemRequest.collectLatest(
        action = fixProblemAction(ws)
    )

    // Reached only if the collected flow completes, and it throws instead of returning normally.
    error("SharedFlow never completes, this call should never return.")
}
