package com.intellij.station.core.impl

import com.intellij.station.comms.common.api.StationServiceRequestHandler
import com.intellij.station.comms.common.services.RequestFocusMetaInfo

/** Serves the launcher app's requests to focus a project's window. */
class IdeFocusHandler : StationServiceRequestHandler<RequestFocusMetaInfo.FocusRequest, Boolean> {
  override val metaInfo = RequestFocusMetaInfo

  override suspend fun handle(request: RequestFocusMetaInfo.FocusRequest): Boolean = focusRequestSucceeds(request)
}
