/*
 * Consumes (ProblemReport, fixIndex) pairs from the handler's fix-problem flow, pairing the report
 * with the chosen fix.
 */
package com.intellij.station.frontend.split

import com.intellij.station.comms.common.services.remoteDev.ToolboxToClientMessage

internal suspend fun emitFixProblemRequest(handler: ToolboxLinkHandler, message: ToolboxToClientMessage.ProblemReport, fixIndex: Int) {
    handler.fixProblemRequest.emit(message to fixIndex)
}
