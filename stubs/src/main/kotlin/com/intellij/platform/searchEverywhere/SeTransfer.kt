// Stand-in for the IDE host's Search Everywhere data that crosses between frontend and backend: sessions, provider ids, items, events.
package com.intellij.platform.searchEverywhere

import com.intellij.platform.searchEverywhere.presentations.SeItemPresentation
import kotlinx.serialization.Serializable

@Serializable
data class SeSession(val id: String)

@Serializable
data class SeProviderId(val value: String)

@Serializable
data class SeItemData(val providerId: SeProviderId, val weight: Int, val presentation: SeItemPresentation)

@Serializable
data class SePreviewInfo(val fileUrl: String, val navigationRanges: List<Pair<Int, Int>>)

@Serializable
sealed class SeTransferEvent {
  @Serializable
  data class Add(val itemData: SeItemData) : SeTransferEvent()

  @Serializable
  data class End(val providerId: SeProviderId) : SeTransferEvent()
}
