package com.intellij.station.comms.common.api

import kotlinx.serialization.KSerializer

/** An endpoint of a station server and the JSON wire types of its requests and responses. */
abstract class KotlinServiceMetaInfo<Req, Resp>(
  val requestSerializer: KSerializer<Req>,
  val responseSerializer: KSerializer<Resp>,
) {
  abstract val endpoint: String
}
