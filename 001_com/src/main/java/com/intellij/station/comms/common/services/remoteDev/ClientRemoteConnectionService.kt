package com.intellij.station.comms.common.services.remoteDev

import com.intellij.station.comms.common.api.KotlinServiceMetaInfo

/** The thin client's link session with the launcher app: it asks for links to its backend and hears of problems. */
object ClientRemoteConnectionService : KotlinServiceMetaInfo<ClientToToolboxMessage, ToolboxToClientMessage>(
  requestSerializer = ClientToToolboxMessage.serializer(),
  responseSerializer = ToolboxToClientMessage.serializer(),
) {
  override val endpoint: String = "/remote-dev-client"
}
