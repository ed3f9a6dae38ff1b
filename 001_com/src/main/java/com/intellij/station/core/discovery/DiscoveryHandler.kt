/*
 * Lets a discovery implementation supply only its per-connection logic, while the reconnecting
 * loop comes from the impl package's connectWithRetries.
 */
package com.intellij.station.core.discovery

import com.intellij.station.comms.common.api.KotlinServiceMetaInfo
import com.intellij.station.comms.common.api.StationServicesClient
import com.intellij.station.comms.common.api.TypedWebsocketClient
import com.intellij.station.comms.common.discovery.DiscoveryMessage
import com.intellij.station.core.impl.connectWithRetries

/** Handles each discovery connection to the launcher app, reconnecting after it ends. */
abstract class DiscoveryHandler(private val metaInfo: KotlinServiceMetaInfo<DiscoveryMessage, DiscoveryMessage>) {
  abstract suspend fun handleConnection(ws: TypedWebsocketClient<DiscoveryMessage, DiscoveryMessage>)

  /**
   * Runs until the calling coroutine is cancelled. handleConnection is called anew for each
   * websocket, after the previous one closed and the retry delay passed.
   */
  suspend fun connectWithRetries(client: StationServicesClient) =
    client.connectWithRetries(metaInfo.endpoint, metaInfo) { handleConnection(it) }
}
