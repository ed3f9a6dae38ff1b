package com.intellij.station.core.discovery

import kotlinx.coroutines.flow.StateFlow

/** The IDE's announcement to the launcher app. */
interface DiscoveryService {
  val connectionState: StateFlow<StationConnection?>

  suspend fun awaitFirstAttempt()
}
