package com.intellij.station.comms.common.discovery

import kotlinx.serialization.Serializable

/** What an IDE tells the launcher app about itself. */
@Serializable
sealed interface DiscoveryMessage
