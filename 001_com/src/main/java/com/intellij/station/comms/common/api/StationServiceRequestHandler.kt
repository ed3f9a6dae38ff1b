package com.intellij.station.comms.common.api

/** Answers the requests a station client sends to [metaInfo]'s endpoint. */
interface StationServiceRequestHandler<Req, Resp> {
  val metaInfo: KotlinServiceMetaInfo<Req, Resp>

  suspend fun handle(request: Req): Resp
}
