/*
 * Requests a link refresh by emitting Unit on the handler's refresh flow.
 */
package com.intellij.station.frontend.split

internal suspend fun emitLinkRefresh(handler: ToolboxLinkHandler) {
    handler.linkRefreshRequest.emit(Unit)
}
