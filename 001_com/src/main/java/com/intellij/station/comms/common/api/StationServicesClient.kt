package com.intellij.station.comms.common.api

/** Opens typed websockets to the endpoints of the launcher app's station server. */
interface StationServicesClient {
  /** Connects to [endpoint]; throws StationUnknownEndpointException when the server does not serve it. */
  suspend fun <Out, In> connect(endpoint: String, metaInfo: KotlinServiceMetaInfo<Out, In>): TypedWebsocketClient<In, Out>
}
