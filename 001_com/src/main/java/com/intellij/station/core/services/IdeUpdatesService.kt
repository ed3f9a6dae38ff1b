/*
 * Mirrors the launcher app's update state for this IDE into a StateFlow and forwards requests to
 * run the update. A coroutine started at construction keeps the update websocket open through
 * connectWithRetries. On each new connection it subscribes with the IDE's id and copies every
 * incoming message into the state.
 */
package com.intellij.station.core.services

import com.intellij.station.comms.common.api.TypedWebsocketClient
import com.intellij.station.comms.common.updates.IdeUpdatesMetaInfo
import com.intellij.station.comms.common.updates.IdeUpdatesRequest
import com.intellij.station.comms.common.updates.IdeUpdatesResponse
import com.intellij.station.core.IdeServicesHostApplication
import com.intellij.station.core.impl.connectWithRetries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The IDE's update as the launcher app manages it: the state it reports, and the request to run the update. */
class IdeUpdatesService(private val scope: CoroutineScope) {
  private val state = MutableStateFlow<IdeUpdatesResponse>(IdeUpdatesResponse.NoUpdates)
  val updateState: StateFlow<IdeUpdatesResponse> = state

  /**
   * Volatile because the connection coroutine writes it while runUpdate's coroutines read it.
   */
  @Volatile
  private var connection: TypedWebsocketClient<IdeUpdatesResponse, IdeUpdatesRequest>? = null

  init {
    scope.launch {
      IdeStationServicesClient.getInstance().connectWithRetries(IdeUpdatesMetaInfo.endpoint, IdeUpdatesMetaInfo) { ws ->
        connection = ws
        try {
          ws.send(IdeUpdatesRequest.Subscribe(IdeServicesHostApplication.instance.ideId))
          for (message in ws.incomingMessages) state.value = message
        }
        finally {
          connection = null
          // When the connection ends, the state returns to NoUpdates until the next connection
          // reports otherwise.
          state.value = IdeUpdatesResponse.NoUpdates
        }
      }
    }
  }

  fun runUpdate() {
    // With no open connection the request is dropped without notice.
    scope.launch { connection?.send(IdeUpdatesRequest.RunUpdate) }
  }
}
