package com.intellij.station.comms.common.services

import com.intellij.station.comms.common.api.KotlinServiceMetaInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

/** Asks the IDE to bring a project's window, or its last focused one, to the front; answers whether it did. */
object RequestFocusMetaInfo : KotlinServiceMetaInfo<RequestFocusMetaInfo.FocusRequest, Boolean>(
  requestSerializer = FocusRequest.serializer(),
  responseSerializer = Boolean.serializer(),
) {
  override val endpoint: String = "/focus"

  @Serializable
  data class FocusRequest(val projectPath: String?, val userInitiated: Boolean)
}
