package com.intellij.station.comms.common.api

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.StateFlow

/** A websocket that receives messages of type [In] and sends messages of type [Out]. */
interface TypedWebsocketClient<In, Out> {
  /** Closed when the websocket closes. */
  val incomingMessages: ReceiveChannel<In>

  suspend fun send(message: Out)

  suspend fun close()

  fun isConnected(): StateFlow<Boolean>
}
