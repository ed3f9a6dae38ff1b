/*
 * Runs the loop's connectWithRetries with the handler's service client, suspending until it
 * returns.
 */
package com.intellij.station.frontend.split

internal suspend fun launchStationLoop(loop: ToolboxLinkHandler.ToolboxStationConnectionLoop, handler: ToolboxLinkHandler) {
    loop.connectWithRetries(handler.serviceClient)
}
