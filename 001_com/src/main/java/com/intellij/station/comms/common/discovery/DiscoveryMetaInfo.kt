/*
 * Binds the "/discovery" endpoint to the `DiscoveryMessage` serializer in both directions, so
 * hello and status messages share one websocket.
 */
package com.intellij.station.comms.common.discovery

import com.intellij.station.comms.common.api.KotlinServiceMetaInfo

object DiscoveryMetaInfo : KotlinServiceMetaInfo<DiscoveryMessage, DiscoveryMessage>(
  requestSerializer = DiscoveryMessage.serializer(),
  responseSerializer = DiscoveryMessage.serializer(),
) {
  override val endpoint: String = "/discovery"
}
