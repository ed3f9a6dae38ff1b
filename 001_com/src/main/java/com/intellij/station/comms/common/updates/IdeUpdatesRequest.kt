package com.intellij.station.comms.common.updates

import com.intellij.station.comms.common.api.KotlinServiceMetaInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** What the IDE asks of the launcher app about its updates; each state change comes back as an [IdeUpdatesResponse]. */
@Serializable
sealed interface IdeUpdatesRequest {
  /** Starts the state messages for the IDE [ideId]. */
  @Serializable
  @SerialName("subscribe")
  data class Subscribe(val ideId: String) : IdeUpdatesRequest

  /** Downloads the available update and readies it. */
  @Serializable
  @SerialName("run")
  data object RunUpdate : IdeUpdatesRequest
}

object IdeUpdatesMetaInfo : KotlinServiceMetaInfo<IdeUpdatesRequest, IdeUpdatesResponse>(
  requestSerializer = IdeUpdatesRequest.serializer(),
  responseSerializer = IdeUpdatesResponse.serializer(),
) {
  override val endpoint: String = "/ide-updates"
}
